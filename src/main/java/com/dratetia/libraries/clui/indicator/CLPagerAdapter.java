package com.dratetia.libraries.clui.indicator;

/**
 * {@link CommonNavigator} 的数据源：页数。
 */
public interface CLPagerAdapter {

    /**
     * Number of pages the navigator shows indicators for.
     */
    int getIndicatorCount();
}
