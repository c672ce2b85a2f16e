// Stands in for com.google.android.flexbox.FlexDirection (flexbox for the support library is not served).
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items are placed from the start edge to the end edge, in rows. */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
