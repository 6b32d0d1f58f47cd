/*
 * Converts dp to pixels.
 */
package me.grishka.appkit.utils;

import android.content.res.Resources;

public class V {

    /**
     * Density-independent pixels to pixels.
     */
    public static int dp(float dp) {
        // Uses system density; 18dp at 2.75 gives 49.5, rounding to 50.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
