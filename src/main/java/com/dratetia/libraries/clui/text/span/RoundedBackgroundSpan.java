/*
 * Replaces its range of text with a fixed title drawn on a filled rounded rectangle that is
 * centred in the line. getSize and draw share the title's bounds, measured lazily with the span's
 * own text paint. The span never reads the text it covers.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

@Deprecated
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final float HEIGHT_PERCENT = 0.7f;
    private int bgColor;
    private int textColor;
    private float rounded;
    private float padding;
    private float textPadding;
    private String title;
    private Paint textPaint;
    private Rect markStrRect;

    /**
     * padding is the outer gap on each side of the rectangle. textPadding is the gap between the
     * title and the rectangle's edge on each side and above and below.
     */
    public RoundedBackgroundSpan(String title, int bgColor, int textColor,
                                 float textSize, float rounded, float padding,
                                 float textPadding) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.rounded = rounded;
        this.padding = padding;
        this.textPadding = textPadding;
        this.title = title;

        this.textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Uses padding for both the outer gap and the inner text gap.
     */
    public RoundedBackgroundSpan(String title, int bgColor, int textColor,
                                 float textSize, float rounded,
                                 float padding) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.rounded = rounded;
        this.padding = padding;
        this.textPadding = padding;
        this.title = title;

        this.textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (markStrRect == null) {
            markStrRect = measureText(textPaint);
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // keep it the same as paint's fm
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // Advance width: a title 50 wide with padding 4 and textPadding 6 gives 50 + 8 + 12 = 70.
        return (int) (markStrRect.width() + padding * 2 + textPadding * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (markStrRect == null) {
            markStrRect = measureText(textPaint);
        }
        float rectHeight = markStrRect.height() + textPadding * 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Top of the box, centring a box of rectHeight inside the paint's ascent-descent height
        // measured from top.
        float transY = top + (fm.descent - fm.ascent - rectHeight) / 2;

        // Starts padding to the right of x and is textPadding wider than the title on each side,
        // which leaves padding free on the right within the width getSize returned.
        RectF rect = new RectF(padding + x, transY, x + markStrRect.width() + padding + textPadding * 2,
                transY + rectHeight);

        // The background is filled with the paint passed in by the layout, after its colour is set
        // to bgColor.
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, rounded, rounded, paint);

        // Centres the title vertically. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the box centre by about half the glyph height.
        float baseline = transY + rectHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(textColor);
        canvas.drawText(title, rect.centerX(), baseline, textPaint);
    }

    /**
     * Measures the text bounds through a given Paint object.
     *
     * @param paint the Paint object used to measure the text
     * @return the text bounds
     */
    private Rect measureText(Paint paint) {
        Rect result = new Rect();
        // A null or empty title leaves an all-zero rectangle, so only the paddings give width.
        if (!TextUtils.isEmpty(title)) {
            paint.getTextBounds(title, 0, title.length(), result);
        }
        return result;
    }

}
