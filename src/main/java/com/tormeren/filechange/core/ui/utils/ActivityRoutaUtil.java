package com.tormeren.filechange.core.ui.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 按功能编号打开工具页面。编号与首页热门工具图标的顺序（位置 + 1）及水印记录的 funtype 一致。
 */
public class ActivityRoutaUtil {

    public static void GoActivity(Context ctx, int code) {
        Class<?> target = null;
        switch (code) {
            default:
                break;
        }
        if (target != null) {
            ctx.startActivity(new Intent(ctx, target));
        }
    }
}
