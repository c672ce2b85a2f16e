/*
 * Shows a series' episodes in a RecyclerView, one row per Program taken from the first element of
 * each pair. Each row's colors come from BrandingSettings once, when its holder is created.
 * Binding then fills the row: a poster with a default placeholder, the title, the date and time
 * span, the description, and either a play or a record button, depending on whether the program
 * has ended. All holders share the adapter's visibleItemPosition, so at most one row's description
 * is expanded. Each toggle calls notifyItemChanged so the affected rows rebind and read the new
 * value.
 */
package app.norvator.tv.norvator.details2.episodes;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.SingleEpisodeBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.pvr.RecordingController2;

import java.util.List;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.DrawableFactory;

class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    /**
     * Held by reference, not copied, so the row count and contents follow whatever the caller's
     * list holds.
     */
    private final List<Pair<Program, Recording>> recordings;

    private final RecordingController2 npvrManager;

    private ValueListener<Intent> onPlayClick;

    private BrandingSettings colorsVM;

    /**
     * Index of the single expanded row, or NO_POSITION when every row is collapsed;
     * updateExpandState compares against it on every bind.
     */
    private int visibleItemPosition = RecyclerView.NO_POSITION;

    EpisodeAdapter(List<Pair<Program, Recording>> recordings, ValueListener<Intent> onPlayClick, RecordingController2 npvrManager, BrandingSettings colorsVM) {
        this.recordings = recordings;
        this.onPlayClick = onPlayClick;
        this.colorsVM = colorsVM;
        this.npvrManager = npvrManager;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Branding colors are set here rather than in bind, so they are applied once per holder
        // and kept when the holder is recycled.
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_episode_layout, parent, false), colorsVM);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        // Only the Program half of each pair is used; bind builds its own Recording for playback
        // from the program's fields.
        holder.bind(recordings.get(position).first, position);
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        SingleEpisodeBinding binding;

        EpisodeViewHolder(View itemView, BrandingSettings colorsVM) {
            super(itemView);
            binding = SingleEpisodeBinding.bind(itemView);

            applyColors(colorsVM);
        }

        private void applyColors(BrandingSettings colorsVM) {
            binding.getRoot().setBackgroundColor(colorsVM.seriesEpisodeBgColorDef());
            binding.divider.setBackgroundColor(colorsVM.seriesEpisodeDividerColorDef());
            binding.title.setTextColor(colorsVM.seriesEpisodeTitleColorDef());
            binding.subtitle.setTextColor(colorsVM.seriesEpisodeSubtitleColorDef());
            binding.description.setTextColor(colorsVM.seriesEpisodeDescriptionColorDef());
            binding.expandArrow.setColorFilter(colorsVM.seriesEpisodeSpreadColorDef());
        }

        void bind(final Program program, final int position) {

            // A program counts as future until its end time passes, so an episode that is airing
            // now gets the record button, not play.
            boolean isFuture = program.getEndTime() > System.currentTimeMillis();

            android.support.graphics.drawable.VectorDrawableCompat decorator = DrawableFactory.loadScaledIcon(binding.poster.getResources(), R.drawable.vod_default_poster);

            // An empty cover string loads null, which leaves the scaled default poster as the only
            // image shown.
            ExApplication.getPicasso()
                    .load(!program.getCover().isEmpty() ? UViewProgram.getPortraitProgramCover(program.getCover(), false) : null)
                    .placeholder(decorator)
                    .fit()
                    .into(binding.poster);

            binding.title.setText(program.getTitle());
            binding.subtitle.setText(UProgram.getDateAndTimeString(program.getStartTime(), program.getEndTime()));

            binding.description.setText(program.getDescription());
            updateExpandState(position, binding.expandArrow);

            // The recording is built from the station part of the location id plus the start time,
            // and the series id is attached. The play intent therefore refers to this episode
            // within its series.
            final Recording recording = new Recording(UProgram.crackLocIdForLangStationId(program.getLocId()), program.getStartTime());
            recording.setSeriesId(program.getSeriesId());

            binding.playButton.setVisibility(isFuture ? View.GONE : View.VISIBLE);
            binding.playLabel.setVisibility(isFuture ? View.GONE : View.VISIBLE);
            binding.playButton.setOnClickListener(view -> onPlayClick.give(PlaybackIntents.recordingSeriesIntent(view.getContext(), recording)));

            binding.recordButton.setVisibility(isFuture ? View.VISIBLE : View.GONE);
            // The station part of the location id is converted to a Long and passed to the record
            // call together with the program.
            binding.recordButton.setOnClickListener(view -> npvrManager.recordWithConfirm(program, Long.valueOf(UProgram.crackLocIdForLangStationId(program.getLocId()))));

            // toggles the expanded description of this episode
            binding.expandArrow.setOnClickListener(view -> {
                // The position is captured at bind time. Example: row 1 is open and row 3 is
                // tapped, so setVisiblePosition sets 3 and rebinds rows 1 and 3. Tapping row 3
                // again resets to NO_POSITION and rebinds only row 3.
                if (visibleItemPosition != position)
                    setVisiblePosition(position);
                else {
                    final int prevPos = visibleItemPosition;
                    visibleItemPosition = RecyclerView.NO_POSITION;
                    notifyItemChanged(prevPos);
                }
            });
        }

        /**
         * The previous row must be rebound so it collapses. It is skipped when nothing was open,
         * so NO_POSITION is never passed to notifyItemChanged.
         */
        private void setVisiblePosition(int position) {
            final int prevPos = visibleItemPosition;
            visibleItemPosition = position;
            if (prevPos != RecyclerView.NO_POSITION) notifyItemChanged(prevPos);
            notifyItemChanged(visibleItemPosition);
        }

        /**
         * The arrow is rotated 180 degrees only on the expanded row, and the description is hidden
         * on every other row.
         */
        private void updateExpandState(int position, View last) {
            binding.description.setVisibility(visibleItemPosition == position ? View.VISIBLE : View.GONE);
            last.setRotation(visibleItemPosition == position ? 180f : 0f);
        }

    }
}
