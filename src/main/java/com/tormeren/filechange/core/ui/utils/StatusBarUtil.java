/*
 * Looks up the platform dimension status_bar_height by name at run time and converts it to pixels;
 * an id of 0 means the lookup failed.
 */
package com.tormeren.filechange.core.ui.utils;

import android.app.Activity;

/**
 * 状态栏工具。
 */
public class StatusBarUtil {

    /**
     * 系统状态栏高度（px），取不到时为 0。
     */
    public static int getStatusBarHeight2(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
