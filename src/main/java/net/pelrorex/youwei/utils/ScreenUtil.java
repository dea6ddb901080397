/*
 * Static helpers for screen size, dp-to-pixel conversion and a coarse density bucket. The size
 * helpers read the system display metrics; the others read the given context's resources.
 */
package net.pelrorex.youwei.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    public enum EScreenDensity {
        MDPI, HDPI, XHDPI, XXHDPI
    }

    /**
     * System resources give the full display width regardless of the app's window or
     * configuration.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Width divided by height. */
    public static float getScreenAspectRatio() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Float division, so a 1080 by 1920 display gives 0.5625 rather than 0.
        return (float) metrics.widthPixels / metrics.heightPixels;
    }

    public static int dpTopx(Context context, int dp) {
        // Adds 0.5 before truncating to round to nearest. Example: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static EScreenDensity getDisply(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Buckets by upper bound: up to 160 dpi is MDPI, up to 240 is HDPI, up to 320 is XHDPI,
        // and anything higher, 480 for example, is XXHDPI.
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return EScreenDensity.MDPI;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return EScreenDensity.HDPI;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return EScreenDensity.XHDPI;
        }
        return EScreenDensity.XXHDPI;
    }
}
