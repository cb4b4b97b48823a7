package com.tormeren.filechange.core.ui.listeners;

/**
 * ImageTypeAdapter 里点了第 position 个分类。
 */
public interface ImageTypeAdapterListener {
    void onclcikItem(int position);
}
