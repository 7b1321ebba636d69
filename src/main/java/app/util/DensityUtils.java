/*
 * Converts between dp and pixels using the display density of the context's resources, rounding to
 * the nearest whole number. Example at density 2.75: 20 dp gives 55 px, and 100 px gives
 * round(36.36) = 36 dp.
 */
package app.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Pixels to whole dp, rounded.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }
}
