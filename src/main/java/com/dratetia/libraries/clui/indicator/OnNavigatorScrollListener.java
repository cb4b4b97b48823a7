/*
 * Receives selection changes, with the page index and the page count at the time of the change.
 */
package com.dratetia.libraries.clui.indicator;

/**
 * {@link NavigatorHelper} 通知的选中变化。
 */
public interface OnNavigatorScrollListener {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
