/*
 * Converts dp values to whole pixels using the display density of the given context.
 */
package org.garletra.top.utils;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density.
 */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the density and rounds to the nearest pixel: at density 2.625, 8 dp is
        // 21.0 and gives 21, while 3 dp is 7.875 and gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The same conversion under the name some screens use. */
    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
