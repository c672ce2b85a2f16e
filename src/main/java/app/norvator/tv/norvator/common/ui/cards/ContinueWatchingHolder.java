/*
 * Shows a partly watched VOD as a data-bound card and routes its clicks. The constructor binds the
 * view and sets this holder as the binding's handler. bindVodAt fills the card and stores the
 * adapter position, which the long-click and checkbox callbacks pass to the selection handler,
 * while a plain click passes the bound VOD to the movie listener. The static helpers fill a
 * progress bar and a poster image.
 */
package app.norvator.tv.norvator.common.ui.cards;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.VodItemBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.network.DefaultDrawables;

import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

/**
 * Holder of continue watching item
 */
public class ContinueWatchingHolder extends RecyclerView.ViewHolder {

    private final MovieClickListener mContinueWatchingClick;
    /**
     * Null when the two-argument constructor is used; then long clicks are not consumed and
     * checkbox changes are ignored.
     */
    private ItemActionListener mSelectableClickHandler;
    private VodItemBinding binding;
    /**
     * Set only by bindVodAt, so it stays 0 if the card was filled through bindVod alone.
     */
    private int positionInModel;

    public ContinueWatchingHolder(View itemView, MovieClickListener mContinueWatchingClick, ItemActionListener clickHandler) {
        this(itemView, mContinueWatchingClick);
        mSelectableClickHandler = clickHandler;
    }

    public ContinueWatchingHolder(View itemView, MovieClickListener mContinueWatchingClick) {
        super(itemView);
        binding = (VodItemBinding) DataBindingUtil.bind(itemView);
        this.mContinueWatchingClick = mContinueWatchingClick;
        binding.setHandler(this);
    }

    public ContinueWatchingHolder setSelected(boolean selected) {
        binding.setMatchWidth(selected);
        return this;
    }

    public void bindVod(Vod data, ServiceComponent serviceComponent) {
        binding.setVod(data);
        binding.setOwnerPlaceHolder(DefaultDrawables.getDefaultOwnerIcon(itemView.getContext()));
        binding.setOwnerUrl(UVod.getUrlToImageForOwner(data.getOwnerId(), false, serviceComponent));
        // Applies the pending values at once, so the card shows the new VOD when this method
        // returns rather than on a later frame.
        binding.executePendingBindings();
    }

    /**
     * Match width is reset to false on every bind, so a wide state set earlier through setSelected
     * does not carry over to a recycled card.
     */
    public void bindVodAt(Vod data, int position, boolean selected) {
        this.bindVod(data, ExApplication.getDataManager());
        positionInModel = position;
        binding.setMatchWidth(false);
        binding.setIsSelected(selected);
    }

    /**
     * Sets progress to the share of durationMinutes, converted to milliseconds, that viewOffset
     * covers, scaled to the bar's max. For 90 minutes (5,400,000 ms), an offset of 2,700,000 and a
     * max of 100, this gives 50. A zero duration gives 0 instead of dividing by zero.
     */
    public static void updateProgress(ProgressBar pb, long durationMinutes, long viewOffset) {
        final long totalDurationMillis = TimeUnit.MINUTES.toMillis(durationMinutes);
        final int progress = totalDurationMillis == 0 ? 0
                : (int) ((viewOffset * pb.getMax()) / totalDurationMillis);
        pb.setProgress(progress);
    }

    /**
     * Loads vod poster image to the specified image view. In case VOD doesn't have poster or poster loading failed, default image is shown
     *
     * @param poster ImageView that should show poster
     * @param vod    VOD that should show poster
     */
    public static void loadPoster(final ImageView poster, final Vod vod) {
        // The same drawable serves as the placeholder while loading and as the fallback on error.
        Drawable defaultDrawable = DefaultDrawables.getDefaultContinueWatchingImage(poster.getContext());
        String urlToPoster = UViewVod.getLandscapeIconUrl(poster.getContext(), vod.getPoster(), vod.getOwnerId(), ExApplication.getDataManager());
        Picasso.with(poster.getContext())
            .load(urlToPoster)
            .placeholder(defaultDrawable)
            .error(defaultDrawable)
            .into(poster);
    }

    public void onCardClick(View v) {
        if (mContinueWatchingClick != null) {
            mContinueWatchingClick.onMovieClicked(v.getContext(), binding.getVod());
        }
    }

    /**
     * Returns true, consuming the long click, only when a selection handler exists.
     */
    public boolean onCardLongClick(View v) {
        boolean consumed = false;
        if (mSelectableClickHandler != null) {
            mSelectableClickHandler.onLongClick(positionInModel);
            consumed = true;
        }
        return consumed;
    }

    public void onCardCheckedChange(View v) {
        if (mSelectableClickHandler != null) {
            mSelectableClickHandler.onCheckedChanged(positionInModel);
        }
    }
}
