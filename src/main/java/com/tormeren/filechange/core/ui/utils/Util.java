package com.tormeren.filechange.core.ui.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class Util {

    public static float sp2px(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
