/*
 * Dot-style pager indicator: for more than one page it builds a row of circle images and a
 * `LinePagerIndicator` line under them. After each layout it records each dot's bounds as
 * `PositionData` and hands the list to the line indicator. Pager callbacks fold positions into
 * range by modulo and forward them to `NavigatorHelper` and the line indicator. They also scroll
 * the row so that the current spot sits at `mScrollPivotX` of the scroll view's width. Views exist
 * only after `init` runs from `onAttachToMagicIndicator`, `notifyDataSetChanged` or
 * `setAdapter(null)`, and the scroll and selection code checks for them first.
 */
package com.dratetia.libraries.clui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clui.R;
import com.dratetia.support.clutils.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用指示器导航，依附于MagicIndicator
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator, OnNavigatorScrollListener {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;
    private LinePagerIndicator mIndicator;

    private CLPagerAdapter mAdapter;
    /**
     * Fraction of the scroll view's width where the focused dot's center is placed; 0.5 centers
     * it.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Rebuilt on every layout, with one entry per page taken from the laid-out dots.
     */
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private NavigatorHelper mNavigatorHelper = new NavigatorHelper();
    private DataSetObserver mObserver = new DataSetObserver() {
        public void onChanged() {
        }
        public void onInvalidated() {
        }
    };


    public CommonNavigator(Context context) {
        super(context);
        mNavigatorHelper.setNavigatorScrollListener(this);
    }

    public void notifyDataSetChanged() {
        // Dereferences `mAdapter`, so an adapter must be set first; then the dot count is
        // refreshed and every child view is rebuilt.
        mNavigatorHelper.setTotalCount(mAdapter.getIndicatorCount());
        init();
    }

    public void setAdapter(CLPagerAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        // A non-null adapter only updates the count, and its views are built later by `init`; a
        // null adapter sets the count to 0 and rebuilds at once, leaving no dots.
        if (mAdapter != null) {
            mNavigatorHelper.setTotalCount(mAdapter.getIndicatorCount());
        } else {
            mNavigatorHelper.setTotalCount(0);
            init();
        }
    }

    private void init() {
        // Clears earlier children before inflating into this view, so repeated calls don't stack
        // layouts; the three fields are re-pointed to the new views.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.clui_pager_navigator_layout, this);
        mScrollView = root.findViewById(R.id.scroll_view);
        mTitleContainer = root.findViewById(R.id.title_container);
        mIndicatorContainer = root.findViewById(R.id.indicator_container);
        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        if (mNavigatorHelper.getTotalCount() > 1) {
            // 圆点数量比页数多一个
            int count = mNavigatorHelper.getTotalCount() + 1;
            for (int i = 0; i < count; i++) {
                ImageView titleView = new ImageView(getContext());
                titleView.setImageResource(R.drawable.clui_indicator_circle);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 6dp gap follows each dot.
                lp.rightMargin = DipUtils.dip2px(6);
                mTitleContainer.addView(titleView, lp);
            }

            // The line is created only when an adapter is set: 3dp tall and 12dp wide with rounded
            // ends, in a full-width container 3dp high.
            if (mAdapter != null) {
                mIndicator = new LinePagerIndicator(getContext());
                mIndicator.setLineHeight(DipUtils.dip2px(3));
                mIndicator.setLineWidth(DipUtils.dip2px(12));
                mIndicator.setRoundRadius(DipUtils.dip2px(12));
                if (mIndicator != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(3));
                    mIndicatorContainer.addView(mIndicator, lp);
                }
            }
        } else {
            // With one page or none, neither dots nor line are shown.
            mTitleContainer.removeAllViews();
            mIndicatorContainer.removeAllViews();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mAdapter != null) {
            // Dot bounds are known only after layout, so positions are recomputed here and passed
            // on to the line.
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
            // When the pager is idle, the current page is re-applied with zero offset so the line
            // and scroll follow the new positions; during a drag or settle the scroll callbacks
            // drive them instead.
            if (mNavigatorHelper.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
                onPageSelected(mNavigatorHelper.getCurrentIndex());
                onPageScrolled(mNavigatorHelper.getCurrentIndex(), 0.0f, 0);
            }
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        int totalCount = mNavigatorHelper.getTotalCount();
        // Only the first `totalCount` dots get an entry, so the extra dot is never recorded; a
        // missing child leaves its `PositionData` at defaults. Left and right are shifted by
        // 4.5dp, and content bounds equal outer bounds.
        for (int i = 0; i < totalCount; ++i) {
            PositionData data = new PositionData();
            View v = mTitleContainer.getChildAt(i);
            if (v != null) {
                data.setMLeft(v.getLeft() + DipUtils.dip2px(4.5f));
                data.setMTop(v.getTop());
                data.setMRight(v.getRight() + DipUtils.dip2px(4.5f));
                data.setMBottom(v.getBottom());
                data.setMContentLeft(v.getLeft() + DipUtils.dip2px(4.5f));
                data.setMContentTop(v.getTop());
                data.setMContentRight(v.getRight() + DipUtils.dip2px(4.5f));
                data.setMContentBottom(v.getBottom());
            }
            mPositionDataList.add(data);
        }
    }

    /**
     * ===============ViewPager.Onpagerchangelister===================
     **/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter != null) {
            // The zero check avoids modulo by zero; e.g. count 3 and position 7 give 1.
            int targetPosition = mNavigatorHelper.getTotalCount() ==0 ? 0 : position % mNavigatorHelper.getTotalCount();
            mNavigatorHelper.onPageScrolled(targetPosition, positionOffset, positionOffsetPixels);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(targetPosition, positionOffset, positionOffsetPixels);
            }

            if (mScrollView != null
                    && mPositionDataList.size() > 0
                    && targetPosition >= 0
                    && targetPosition < mPositionDataList.size()) {

                int currentIndex = Math.min(mPositionDataList.size() - 1, targetPosition);
                // The next index clamps to the last entry, so on the final page current and next
                // are the same and the scroll doesn't move between them.
                int nextIndex = Math.min(mPositionDataList.size() - 1, targetPosition + 1);

                PositionData current = mPositionDataList.get(currentIndex);
                PositionData next =mPositionDataList.get(nextIndex);
                float leftX = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                float rightX = next.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                // Example: scroll width 300, pivot 0.5, centers 400 and 430, offset 0.5 give leftX
                // 250, rightX 280, and a scroll to 265.
                mScrollView.scrollTo((int) (leftX + (rightX - leftX) * positionOffset), 0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            // The same modulo fold as in `onPageScrolled`, so both callbacks report the same
            // index.
            int targetPosition = mNavigatorHelper.getTotalCount() ==0 ? 0 : position % mNavigatorHelper.getTotalCount();
            mNavigatorHelper.onPageSelected(targetPosition);
            if (mIndicator != null) {
                mIndicator.onPageSelected(targetPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageScrollStateChanged(state);
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Before `init` has run there is no row to scroll.
        if (mTitleContainer == null) {
            return;
        }
        if (mScrollView != null
                && mPositionDataList.size() > 0) {
            // Smoothly scrolls the selected dot's center to the pivot, with the index clamped to
            // the last recorded entry.
            int currentIndex = Math.min(mPositionDataList.size() - 1, index);
            PositionData current = mPositionDataList.get(currentIndex);
            float x = current.horizontalCenter() - mScrollView.getWidth()*mScrollPivotX;
            mScrollView.smoothScrollTo((int) x, 0);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onDetachFromMagicIndicator() {

    }


}
