/*
 * Declares the callbacks a pager navigator receives: the three ViewPager paging events, plus
 * notices when it is attached to or detached from the indicator.
 */
package com.dratetia.libraries.clui.indicator;

/**
 * 页码导航：接收 ViewPager 的翻页回调，以及挂到指示器上/取下时的通知。
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
