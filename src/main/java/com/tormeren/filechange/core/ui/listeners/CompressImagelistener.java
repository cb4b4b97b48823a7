/*
 * compressImage calls exactly one of these per call, on the caller's thread, with either the saved
 * path and the in-memory bitmap or an error text.
 */
package com.tormeren.filechange.core.ui.listeners;

import android.graphics.Bitmap;

/**
 * CompressImageUtils 的结果：写好的图片路径和位图，或出错原因。
 */
public interface CompressImagelistener {
    void CompressImagefinsh(String path, Bitmap bitmap);

    void CompressImageError(String error);
}
