package app.norvator.tv.norvator.datasource;

import nl.wellaria.gelsennettv.R;

/**
 * Constants shared by the data layer.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /**
     * Dimension resources for the two poster shapes: wide TV stills and tall movie posters.
     */
    public static final class PosterDimens {
        public static final int tvPosterAspectRatio = R.dimen.tvPosterAspectRatio;
        public static final int tvPosterHeight = R.dimen.tvPosterHeight;
        public static final int moviePosterAspectRatio = R.dimen.moviePosterAspectRatio;
        public static final int moviePosterHeight = R.dimen.moviePosterHeight;

        private PosterDimens() {
        }
    }
}
