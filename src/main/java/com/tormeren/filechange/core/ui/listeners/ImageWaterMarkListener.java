/*
 * Single callback that passes the chosen image on as one path string.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * 贴纸页选好的图片（本地文件路径）。
 */
public interface ImageWaterMarkListener {
    void ImageWaterMarkImg(String path);
}
