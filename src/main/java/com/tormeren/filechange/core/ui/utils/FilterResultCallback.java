/*
 * Delivers the grouped results of one scan; FileCompat calls it on the UI thread.
 */
package com.tormeren.filechange.core.ui.utils;

import com.tormeren.filechange.core.ui.data.Directory;

import java.util.List;

/**
 * 文件扫描结果，按文件夹分组。
 */
public interface FilterResultCallback<T> {
    void onResult(List<Directory<T>> directories);
}
