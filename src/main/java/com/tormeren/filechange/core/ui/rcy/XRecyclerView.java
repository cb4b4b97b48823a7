/*
 * RecyclerView whose two busy flags, refreshing and loadingMore, gate the LoadingListener
 * callbacks. After a callback, the caller must clear its flag with stopRefresh, stopLoadMore or
 * reset once its data arrives; until then that callback does not fire again. Refresh is detected
 * in dispatchTouchEvent from how far the finger moved down, and load-more in onScrollStateChanged
 * when scrolling stops.
 */
package com.tormeren.filechange.core.ui.rcy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可下拉刷新、上拉加载更多的 RecyclerView：在列表顶端往下拉时回调 onRefresh，滑到底停下时回调
 * onLoadMore（setPreLoadCount 让它在离底部还剩那么多条时就回调）；回调之后到 stopRefresh /
 * stopLoadMore 之前不再重复回调。两者默认都打开。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * Number of rows before the last one at which load-more may already fire; 0 means it fires
     * only once the last row is visible.
     */
    private int preLoadCount;

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清掉刷新和加载中的状态。
     */
    public void reset() {
        refreshing = false;
        loadingMore = false;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void setPreLoadCount(int count) {
        preLoadCount = count;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Records where the gesture starts in screen coordinates; the release point is
            // compared with it.
            downY = e.getRawY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && loadingListener != null && !canScrollVertically(-1)
                && e.getRawY() - downY > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Fires only on release, with the list at its top, after the finger moved down more
            // than four touch slops; a slop of 24 px needs more than 96 px. The event still goes
            // to super afterwards, so normal scrolling is not affected.
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Waits for the scroll to stop and is skipped while a refresh is pending. It fires when
        // the list cannot scroll further down or nearEnd holds.
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loadingMore && !refreshing
                && loadingListener != null && (!canScrollVertically(1) || nearEnd())) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    private boolean nearEnd() {
        LayoutManager lm = getLayoutManager();
        // Only LinearLayoutManager and its subclasses such as GridLayoutManager are checked; other
        // managers fall back to the cannot-scroll test. With 50 items and preLoadCount 5, it holds
        // once row 44 or a later row is visible.
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1 - preLoadCount;
    }
}
