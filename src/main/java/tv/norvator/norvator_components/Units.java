package tv.norvator.norvator_components;

import android.content.Context;

import java.math.BigDecimal;

import nl.wellaria.gelsennettv.R;

public class Units {

    /**
     * Decimal steps of 1000, as in Formatter. Example: 1,500,000 KB gives "1.50" plus the gb suffix.
     */
    public static String formatStorageSizeInKBtoGB(Context c, long kiloBytes) {
        BigDecimal v = new BigDecimal(kiloBytes / 1000d / 1000d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return String.format("%,.2f", v).concat(c.getString(R.string.gb));
    }
}
