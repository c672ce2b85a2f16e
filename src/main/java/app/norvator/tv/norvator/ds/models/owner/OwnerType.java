/*
 * Lists the owner kinds, each with a distinct power-of-two inner flag and the poster aspect ratio
 * and height values to use for it. SVOD, TVOD, VOYO and SPORT use the movie poster values, and the
 * others use the TV values. OwnerUtils classifies an owner into one of these kinds and ORs the
 * inner flags of all stored owners into one mask.
 */
package app.norvator.tv.norvator.ds.models.owner;

import app.norvator.tv.norvator.datasource.AppConstants;

public enum OwnerType {
    SVOD("SVOD", 1, AppConstants.PosterDimens.moviePosterAspectRatio, AppConstants.PosterDimens.moviePosterHeight),
    TVOD("TVOD", 2, AppConstants.PosterDimens.moviePosterAspectRatio, AppConstants.PosterDimens.moviePosterHeight),
    CATCHUP("CATCHUP", 4, AppConstants.PosterDimens.tvPosterAspectRatio, AppConstants.PosterDimens.tvPosterHeight),
    VOYO("VOYO", 8, AppConstants.PosterDimens.moviePosterAspectRatio, AppConstants.PosterDimens.moviePosterHeight),
    ANTENA("ANTENA", 16, AppConstants.PosterDimens.tvPosterAspectRatio, AppConstants.PosterDimens.tvPosterHeight),
    KOOLNET("KOOLNET", 32, AppConstants.PosterDimens.tvPosterAspectRatio, AppConstants.PosterDimens.tvPosterHeight),
    SPORT("SPORT", 128, AppConstants.PosterDimens.moviePosterAspectRatio, AppConstants.PosterDimens.moviePosterHeight);

    /**
     * Each constant sets a single bit, so values can be combined with | and tested with &.
     */
    public final int innerFlag;
    public final int aspectRatioResource;
    public final int heightResource;
    public final String name;

    OwnerType(String name, int innerFlag, int aspectRatioResource, int heightResource) {
        this.name = name;
        this.innerFlag = innerFlag;
        this.aspectRatioResource = aspectRatioResource;
        this.heightResource = heightResource;
    }

    public String getName() {
        return name;
    }
}
