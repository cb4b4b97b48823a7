/*
 * Thin dp-to-px wrapper that delegates to DipUtils.dip2px and returns its int result.
 */
package com.tormeren.filechange.core.ui.rcy;

import android.content.Context;

import com.dratetia.support.clutils.utils.DipUtils;

/**
 * dp 与 px 换算。
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return DipUtils.dip2px(dp);
    }
}
