/*
 * Draws a short string centred inside a rectangle, either outlined or filled, with rounded or
 * square corners. Text is drawn with one paint and the frame with another. The intrinsic size is
 * the measured text bounds plus 5dp of horizontal and 3dp of vertical padding on each side, and
 * the frame rectangle is sized from it. setTextSize re-measures the text and resizes the frame, so
 * draw always uses the current bounds and font metrics.
 */
package com.dratetia.libraries.clui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dratetia.support.clutils.utils.DipUtils;

/**
 * 文字类型文件具体的样式
 */

public class TextDrawable extends Drawable {

    private String text;

    private boolean needRound = true;

    private Paint roundPaint;

    private Paint mPaint;

    private Rect rect;

    private Paint.FontMetricsInt fontMetrics;

    private RectF rectF;

    /**
     * Defaults to grey text inside a grey outline that is not filled.
     */
    public TextDrawable(String text) {
        this(text, "#ff9a9a9a", "#ff9a9a9a", false);
    }

    public TextDrawable(String text, String textColor, String backgroudColor, boolean canFill) {
        this.text = text;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DipUtils.dip2pxF(10f));
        mPaint.setColor(Color.parseColor(textColor));
        mPaint.setTextAlign(Paint.Align.CENTER);
        rect = new Rect();
        // The text is measured at the 10dp size, and again by setTextSize. These bounds set the
        // intrinsic size and the baseline.
        mPaint.getTextBounds(text, 0, text.length(), rect);
        fontMetrics = mPaint.getFontMetricsInt();

        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(Color.parseColor(backgroudColor));
        // canFill chooses a solid background; otherwise only a 1px outline is stroked.
        roundPaint.setStyle(canFill ? Paint.Style.FILL : Paint.Style.STROKE);
        roundPaint.setStrokeWidth(1);

        // The frame sits at the origin and takes its size from the intrinsic size, not from
        // getBounds().
        rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getIntrinsicWidth();
        rectF.bottom = getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (needRound) {
            canvas.drawRoundRect(rectF, DipUtils.dip2px(3f), DipUtils.dip2px(3f), roundPaint);
        } else {
            canvas.drawRect(rectF, roundPaint);
        }
        // fontMetrics.top is negative, so this centres the glyph box vertically, then adds the 3dp
        // top padding; e.g. height 10, top -11, bottom 3 gives (10 - 3 + 11) / 2 = 9 before
        // padding.
        int baseline = (rect.height() - fontMetrics.bottom - fontMetrics.top) / 2 + DipUtils.dip2px(3);
        // With Align.CENTER, x is the horizontal middle of the text.
        canvas.drawText(text, rectF.centerX(), baseline, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
        this.roundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
        this.roundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // 3dp of padding above and below the text bounds.
        return rect.height() + DipUtils.dip2px(3) * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        // 5dp of padding left and right of the text bounds.
        return rect.width() + DipUtils.dip2px(5) * 2;
    }

    public void setTextSize(float textSize) {
        this.mPaint.setTextSize(textSize);
        mPaint.getTextBounds(text, 0, text.length(), rect);
        fontMetrics = mPaint.getFontMetricsInt();
        // Only right and bottom change; left and top stay 0.
        rectF.right = getIntrinsicWidth();
        rectF.bottom = getIntrinsicHeight();
    }

    public void setStrokeWidth(float width) {
        this.roundPaint.setStrokeWidth(width);
    }

    /**
     * Takes effect on the next draw, choosing a 3dp corner radius or square corners.
     */
    public void setNeedRound(boolean needRound) {
        this.needRound = needRound;
    }
}
