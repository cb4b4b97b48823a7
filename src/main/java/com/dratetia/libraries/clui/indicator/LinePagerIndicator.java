/*
 * Draws a rounded bar along the bottom edge of the view, under the dot of the current page. The
 * dot positions come from onPositionDataProvide. The paging callbacks store the current page and
 * the scroll fraction, and onDraw works out the bar's left edge from them. The size setters take
 * effect at the next redraw.
 */
package com.dratetia.libraries.clui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆点下方的短横条，居中于当前页的圆点，翻页时随偏移滑向下一个圆点。
 */
public class LinePagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    /**
     * This list is filled with a copy of the caller's list, so later changes to that list are not
     * seen here.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private int mPosition;
    /**
     * The scroll fraction runs from 0 up to 1 while moving from mPosition towards the next page.
     */
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#3081F2"));
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList.clear();
        mPositionDataList.addAll(dataList);
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mPosition = position;
        // Once a page is selected, the offset is reset so the bar rests exactly under that page's
        // dot.
        mPositionOffset = 0;
        invalidate();
    }

    /** The bar follows onPageScrolled alone. */
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mPositionDataList.size();
        // Until positions have been provided there is no dot to place the bar under, so nothing is
        // drawn.
        if (size == 0) {
            return;
        }
        // Both indices are clamped to the last dot. On the last page, current and next are the
        // same dot, and the bar stays still.
        PositionData current = mPositionDataList.get(Math.min(size - 1, mPosition));
        PositionData next = mPositionDataList.get(Math.min(size - 1, mPosition + 1));
        float from = current.horizontalCenter() - mLineWidth / 2;
        float to = next.horizontalCenter() - mLineWidth / 2;
        // The left edge is interpolated between the two dots. Example: centres 40 and 100, width
        // 20, offset 0.25. That gives from = 30 and to = 90, so left = 30 + 60 × 0.25 = 45.
        float left = from + (to - from) * mPositionOffset;
        mLineRect.set(left, getHeight() - mLineHeight, left + mLineWidth, getHeight());
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
