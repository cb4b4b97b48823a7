/*
 * Decodes an image file, stretches it to exact pixel dimensions, rotates it if asked and writes it
 * to a new file, reporting through CompressImagelistener before returning.
 */
package com.tormeren.filechange.core.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.ui.listeners.CompressImagelistener;

import java.io.FileOutputStream;

/**
 * 水印图片的缩放与压缩。
 */
public class CompressImageUtils {

    /**
     * 把 srcPath 的图片缩放成 w×h（视频像素），转 rotation 度后写到 outPath：文字图片和带透明的图片存
     * PNG，其余按 quality 存 JPEG。在调用线程上回调 listener。
     */
    public static void compressImage(String srcPath, String outPath, int quality, int w, int h, int rotation,
                                     boolean isText, CompressImagelistener listener) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        // Sizes of zero or less are rejected here because createScaledBitmap throws on them.
        if (src == null || w <= 0 || h <= 0) {
            listener.CompressImageError("无法读取图片：" + srcPath);
            return;
        }
        // Scaling ignores the aspect ratio: a 1000x500 image with w=h=300 becomes 300x300.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, true);
        if (rotation != 0) {
            bitmap = AppUtils.rotateBitmap(bitmap, rotation);
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            // quality matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(isText || bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            listener.CompressImageError(e.toString());
            return;
        }
        // Runs only after the stream has been closed, so the file is complete when the listener
        // reads outPath.
        listener.CompressImagefinsh(outPath, bitmap);
    }
}
