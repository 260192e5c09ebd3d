/*
 * Converts dp to pixels using the display density, rounded to the nearest pixel, and reports the
 * display metrics' size in pixels.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display sizes.
 */
public final class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        // E.g. 3 dp at density 2.625 is 7.875, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * {width, height} in px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
