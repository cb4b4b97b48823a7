package com.dratetia.libraries.clui.indicator;

/**
 * 记录页数、当前页与滚动状态，选中页变化时通知 {@link OnNavigatorScrollListener}。
 */
public class NavigatorHelper {
    private int mTotalCount;
    private int mCurrentIndex;
    private int mScrollState; // ViewPager.SCROLL_STATE_*: 0 idle
    private OnNavigatorScrollListener mListener;

    public void setNavigatorScrollListener(OnNavigatorScrollListener listener) {
        mListener = listener;
    }

    /** A current page beyond the new count falls back to the first page. */
    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        // A count of 0 also resets the index to 0, though no page exists then.
        if (mCurrentIndex >= totalCount) {
            mCurrentIndex = 0;
        }
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getScrollState() {
        return mScrollState;
    }

    /** Only selections are reported; scrolling between pages changes nothing here. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** The old page is deselected when the page changes; the new one is always (re)selected. */
    public void onPageSelected(int position) {
        // Deselect is skipped when the same page is selected again, so a listener never sees a
        // deselect/select pair for one page.
        if (mListener != null && position != mCurrentIndex) {
            mListener.onDeselected(mCurrentIndex, mTotalCount);
        }
        // Set before onSelected, so a listener reading getCurrentIndex sees the new page.
        mCurrentIndex = position;
        if (mListener != null) {
            mListener.onSelected(position, mTotalCount);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
