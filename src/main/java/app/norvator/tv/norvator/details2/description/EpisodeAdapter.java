/*
 * Lists the episodes of one season as rows with a poster, a title, an availability line, a play
 * button and an expandable description. At most one row is expanded at a time; the
 * visibleItemPosition field records which one, or -1 for none. Expanding a row whose description
 * is empty hands the episode and a Runnable to onItemClick. That Runnable fills in the text and
 * expands the row. Expansion is shown by re-binding rows through notifyItemChanged.
 * updateExpandState then reads the shared position again.
 */
package app.norvator.tv.norvator.details2.description;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.databinding.SingleEpisodeBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.UView;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.playback.PlaybackIntents;

import java.util.List;

import nl.wellaria.gelsennettv.R;

class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    private final List<Vod> mMovies;
    private final ValueListener<Pair<Vod, Runnable>> onItemClick;
    private ValueListener<Intent> onPlayClick;
    private BrandingSettings colorsVM;
    /**
     * Index of the single expanded row, or -1 when every row is collapsed; all holders read and
     * write this one field.
     */
    private int visibleItemPosition = -1;

    EpisodeAdapter(List<Vod> moviesList, ValueListener<Intent> onPlayClick, ValueListener<Pair<Vod, Runnable>> onItemClick, BrandingSettings colorsVM) {
        mMovies = moviesList;
        this.onItemClick = onItemClick;
        this.onPlayClick = onPlayClick;
        this.colorsVM = colorsVM;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Branding is applied once per holder at creation, since the adapter's colours never
        // change after construction.
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_episode_layout, parent, false), colorsVM);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        holder.bind(mMovies.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mMovies.size();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        SingleEpisodeBinding binding;

        EpisodeViewHolder(View itemView, BrandingSettings colorsVM) {
            super(itemView);
            this.binding = SingleEpisodeBinding.bind(itemView);
            applyColors(colorsVM);
        }

        private void applyColors(BrandingSettings colorsVM) {
            binding.getRoot().setBackgroundColor(colorsVM.seriesEpisodeBgColorDef());
            binding.divider.setBackgroundColor(colorsVM.seriesEpisodeDividerColorDef());
            binding.title.setTextColor(colorsVM.seriesEpisodeTitleColorDef());
            binding.subtitle.setTextColor(colorsVM.seriesEpisodeSubtitleColorDef());
            binding.description.setTextColor(colorsVM.seriesEpisodeDescriptionColorDef());
            binding.expandIcon.setColorFilter(colorsVM.seriesEpisodeSpreadColorDef());
        }

        void bind(Vod mv, int position) {
            // The default poster drawable shows while Picasso loads, and fit() scales the image to
            // the poster view's size.
            ExApplication.getPicasso().load(mv.getPoster()).placeholder(ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.vod_default_poster)).fit().into(binding.poster);
            bindAvailability(mv);
            binding.title.setText(getEpisodeTitle(mv));
            binding.description.setText(mv.getDescription());
            // Re-evaluated on every bind, so a notifyItemChanged is enough to show or hide the
            // description and turn the icon.
            updateExpandState(position, binding.expandIcon);
            // Builds a VOD play intent for this episode and passes it to onPlayClick instead of
            // starting playback here.
            binding.playButton.setOnClickListener(v -> onPlayClick.give(PlaybackIntents.vodPlayIntent(v.getContext(), mMovies.get(position))));
            // Tapping a collapsed row expands it, which collapses any other row. Tapping the
            // expanded row collapses it and leaves no row expanded.
            binding.expandIcon.setOnClickListener(v -> {
                int prevPosition = visibleItemPosition;
                if (visibleItemPosition != position) {
                    if (mMovies.get(position).getDescription().isEmpty()) {
                        // An empty description is loaded through onItemClick. The row expands only
                        // when the supplied Runnable runs, which first copies the now-filled
                        // description into the view.
                        onItemClick.give(new Pair<>(mMovies.get(position),
                                () -> {
                                    binding.description.setText(mMovies.get(position).getDescription());
                                    toggleExpanded(position);

                                }));
                    } else {
                        toggleExpanded(position);
                    }
                } else {
                    // The row is collapsed by clearing the shared index and re-binding only that
                    // row.
                    visibleItemPosition = -1;
                    notifyItemChanged(prevPosition);
                }
            });
        }

        /**
         * Re-binds both the old and the new expanded row. For example, with row 2 open, tapping
         * row 5 sets the index to 5 and re-binds rows 2 and 5, so row 2 hides its text and row 5
         * shows its text with the icon at 180 degrees.
         */
        private void toggleExpanded(int position) {
            int prevPosition = visibleItemPosition;
            visibleItemPosition = position;
            if (prevPosition != -1) {
                notifyItemChanged(prevPosition);
            }
            notifyItemChanged(visibleItemPosition);
        }

        private void updateExpandState(int position, View expandIcon) {
            binding.description.setVisibility(visibleItemPosition == position
                    ? View.VISIBLE
                    : View.GONE);
            expandIcon.setRotation(visibleItemPosition == position
                    ? 180.0f
                    : 0.0f);
        }

        /**
         * KOOLNET episodes show the bare title. Numbered episodes get the episode value as a
         * prefix, so episode 3 titled Pilot reads "3 Pilot". Unnumbered episodes get the formatted
         * air date as the prefix.
         */
        private String getEpisodeTitle(Vod vod) {
            return vod.getOwnerId().equals(SpecificOwners.KOOLNET.getOwnerName())
                    ? vod.getTitle()
                    : (!UVod.isEpisodeNotNumbered(vod)
                    ? (vod.getEpisode() + " ")
                    : (DisplayUtils.formatTimestamp(vod.getAirDate()) + " ")) + vod.getTitle();
        }

        private void bindAvailability(Vod v) {
            Context context = binding.getRoot().getContext();
            // A positive availableTill means a rental, shown with the first deal's name and the
            // remaining time. This branch expects at least one deal. Otherwise a positive duration
            // is shown, and with neither the line is hidden.
            if (v.getAvailableTill() > 0) {
                String availableTillString = UView.getAvailableTillString(context, v.getAvailableTill(), true);
                String name = v.getDeals().get(0).getName();

                // A deal name that is empty or the literal text "null" is replaced by the generic
                // movie label.
                String finnaly = context.getString(R.string.rented_left, name.equals("null") || name.isEmpty() ? context.getString(R.string.movie) : name, availableTillString);
                binding.availability.setVisibility(View.VISIBLE);
                binding.availability.setText(finnaly);
            } else if (v.getDuration() > 0) {
                binding.availability.setVisibility(View.VISIBLE);
                binding.availability.setText(ViewUtils.formatDuration(context, (int) v.getDuration()));
            } else {
                binding.availability.setVisibility(View.GONE);
            }
        }
    }
}
