// Stand-in for Google's flexbox-layout com.google.android.flexbox.FlexDirection: the main-axis directions (rows only).
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items run left to right. */
    public static final int ROW = 0;
    /** Items run right to left. */
    public static final int ROW_REVERSE = 1;

    private FlexDirection() {}
}
