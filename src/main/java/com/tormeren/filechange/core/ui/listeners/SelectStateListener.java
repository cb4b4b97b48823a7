/*
 * Generic selection callback that passes the item itself and its new state; BaseFileListAdapter
 * holds one for its item type.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * 列表项选中状态变化。
 */
public interface SelectStateListener<T> {
    void onSelectStateChanged(T model, boolean selected);
}
