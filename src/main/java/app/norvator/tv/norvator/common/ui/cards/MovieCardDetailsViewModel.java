/*
 * Extends the item view model with the extra text shown on a movie details card. updateImages runs
 * the base bind with selection off and clears the image title and icon. It then fills the
 * description, the year-and-duration metadata and the watch flag.
 */
package app.norvator.tv.norvator.common.ui.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.ds.models.vod.Vod;

public class MovieCardDetailsViewModel extends VodItemModel {

    public String metadata;
    public String description;
    public boolean canWatch;


    public VodItemModel updateImages(Context context, Vod movie, boolean showLatest) {
        super.bind(context, movie, showLatest, false);

        getImageVm().title.set((String) null);
        getImageVm().icon.set((Drawable) null);

        description = movie.getDescription();
        // An empty description becomes null, so an empty description and a missing one look the
        // same to the layout.
        description = description == null || description.isEmpty() ? null : description;

        metadata = movie.getYear() + " | " + ViewUtils.formatDuration(context, (long) (int) movie.getDuration());

        canWatch = movie.getCanWatch();
        return this;
    }
}
