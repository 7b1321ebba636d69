package app.util;

import android.content.Context;

public class DimenUtils {

    /**
     * Convert Dp to Pixel
     */
    public static int dipToPx(Context context, float dp) {
        // Delegates to DensityUtils. Results are whole pixels or dp.
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * Convert Pixel to Dp
     */
    public static int pxToDip(Context context, float pixel) {
        return DensityUtils.pxToDp(context, pixel);
    }

}
