// Stands in for com.google.android.flexbox.FlexWrap (flexbox for the support library is not served).
package com.google.android.flexbox;

public final class FlexWrap {
    /** An item that does not fit in the current row starts the next row. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
