package com.dratetia.support.clutils.utils;

import android.content.res.Resources;

/**
 * dp 与 px 换算，按系统屏幕密度计算（不需要 Context）。
 */
public class DipUtils {

    public static float dip2pxF(float dp) {
        // Uses the system density, so any per-context density override is ignored.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Rounded to the nearest pixel, e.g. 4.5dp at density 1.5 gives 7px. */
    public static int dip2px(float dp) {
        return (int) (dip2pxF(dp) + 0.5f);
    }
}
