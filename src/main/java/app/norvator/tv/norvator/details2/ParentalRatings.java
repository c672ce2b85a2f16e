/*
 * Maps a minimum age to a rating badge drawable, with a regular set and a player set whose
 * constant names end in P.
 */
package app.norvator.tv.norvator.details2;

import nl.wellaria.gelsennettv.R;

public abstract class ParentalRatings {



    public enum Rating {
        PG0(R.drawable.pg_all),
        PG1(R.drawable.pg_all),
        PG6(R.drawable.pg_6),
        PG9(R.drawable.pg_9),
        PG10(R.drawable.pg_10),
        PG12(R.drawable.pg_12),
        PG14(R.drawable.pg_14),
        PG15(R.drawable.pg_15),
        PG16(R.drawable.pg_16),
        PG18(R.drawable.pg_18),

        PG0P(R.drawable.pg_all_player),
        PG1P(R.drawable.pg_all_player),
        PG6P(R.drawable.pg_6_player),
        PG9P(R.drawable.pg_9_player),
        PG10P(R.drawable.pg_10_player),
        PG12P(R.drawable.pg_12_player),
        PG14P(R.drawable.pg_14_player),
        PG15P(R.drawable.pg_15_player),
        PG16P(R.drawable.pg_16_player),
        PG18P(R.drawable.pg_18_player),
        ;

        /**
         * Drawable resource id for the badge; ages 0 and 1 share the same image.
         */
        public int mRes;

        Rating(int d) {
            mRes = d;
        }

        /**
         * Builds the constant name from the age, e.g. 12 gives "PG12"; an age with no constant,
         * such as 7, makes valueOf throw IllegalArgumentException.
         */
        public static Rating getMinimumAgeView(int minimumAge) {
            return valueOf("PG" + String.valueOf(minimumAge));
        }

        /**
         * Same lookup for the player badges, e.g. 16 gives "PG16P".
         */
        public static Rating getMinimumAgeViewPlayer(int minimumAge) {
            return valueOf("PG" + String.valueOf(minimumAge) + "P");
        }
    }

}
