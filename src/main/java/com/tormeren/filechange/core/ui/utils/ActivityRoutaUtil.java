package com.tormeren.filechange.core.ui.utils;

import android.content.Context;
import android.content.Intent;

import com.tormeren.filechange.core.ui.activity.GifTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.MirrorTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.PuzzleTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.VideoCilpActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;
import com.tormeren.filechange.core.ui.activity.VideoAddWaterMarkActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtractionActivity_;
import com.tormeren.filechange.core.ui.activity.VideoSpliceResultActivity_;
import com.tormeren.filechange.core.ui.activity.WatermarkCleanActivity_;

/**
 * 按功能编号打开工具页面。编号与首页热门工具图标的顺序（位置 + 1）及水印记录的 funtype 一致。
 */
public class ActivityRoutaUtil {

    public static void GoActivity(Context ctx, int code) {
        Class<?> target = null;
        switch (code) {
            case 1:
                target = VideoCilpActivity_.class;
                break;
            case 2:
                target = VideoExtractionActivity_.class;
                break;
            case 3:
                target = WatermarkCleanActivity_.class;
                break;
            case 4:
                target = GifTransformResultActivity_.class;
                break;
            case 5:
                target = MirrorTransformResultActivity_.class;
                break;
            case 6:
                target = VideoSpliceResultActivity_.class;
                break;
            case 7:
            case 8:
            case 11:
                target = VideoExtraAllActivity_.class;
                break;
            case 9:
                target = PuzzleTransformResultActivity_.class;
                break;
            case 12:
                target = VideoAddWaterMarkActivity_.class;
                break;
            default:
                break;
        }
        if (target != null) {
            ctx.startActivity(new Intent(ctx, target));
        }
    }
}
