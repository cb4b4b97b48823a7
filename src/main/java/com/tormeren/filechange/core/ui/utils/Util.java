/*
 * Unit conversion and screen-size helpers that read the context's display metrics.
 */
package com.tormeren.filechange.core.ui.utils;

import android.content.Context;
import android.graphics.Point;

/**
 * 尺寸换算。
 */
public class Util {

    public static float sp2px(Context context, int sp) {
        // Uses scaledDensity, so the user's font size setting is included: 14 sp at scaledDensity
        // 3.0 gives 42 px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 屏幕宽高（px）。
     */
    public static Point getScreenSize(Context context) {
        return new Point(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }
}
