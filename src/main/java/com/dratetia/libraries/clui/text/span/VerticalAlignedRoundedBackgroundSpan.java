/*
 * Draws a string on a filled rounded rectangle in place of its span's text, centring the box on
 * the surrounding text's ascent-descent band around the baseline. getSize measures the string and
 * stores the box width in size, and draw reuses that value, so draw relies on getSize having run
 * first. The line's font metrics are left untouched.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class VerticalAlignedRoundedBackgroundSpan extends ReplacementSpan {
    private Paint textPaint;
    private Paint backgroundPaint;
    private float size;

    //每一侧的padding
    private float horizontalPadding;
    private float verticalPadding;
    private String text;
    private Rect markStrRect;
    private float radius;
    private RectF rectF = new RectF();

    public VerticalAlignedRoundedBackgroundSpan(String title, int bgColor,
                                                int textColor, float textSize,
                                                float rounded,
                                                float horizontalPadding,
                                                float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.radius = rounded;
        this.text = title;

        this.textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        this.backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (markStrRect == null) {
            markStrRect = measureText(textPaint);
        }
        // Box width is the ink width of the string plus horizontalPadding on each side.
        size = markStrRect.width() + 2 * horizontalPadding;
        return (int) size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float textHeight = textFontMetrics.descent - textFontMetrics.ascent;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float topLine = y + fontMetrics.ascent;
        float bottomLine = y + fontMetrics.descent;
        // Splits the gap between the line's ascent-descent height and the box height evenly. With
        // ascent -30, descent 8, text height 20 and verticalPadding 4, offsetY is (38 - 28) / 2 =
        // 5, so the box spans y-25 to y+3. A taller box gives a negative offset and extends past
        // the band.
        float offsetY = (fontMetrics.descent - fontMetrics.ascent - (textHeight + 2 * verticalPadding)) / 2;
        float rectTop = topLine + offsetY;
        float rectBottom = bottomLine - offsetY;
        this.rectF.set(x, rectTop, x + this.size, rectBottom);
        canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);
        // Baseline that centres the text's ascent-descent box on the rectangle's centre.
        canvas.drawText(this.text, rectF.centerX(), rectF.centerY() + (textFontMetrics.descent - textFontMetrics.ascent) / 2 - textFontMetrics.descent, textPaint);
    }

    /**
     * Measures the text bounds through a given Paint object.
     *
     * @param paint the Paint object used to measure the text
     * @return the text bounds
     */
    private Rect measureText(Paint paint) {
        Rect result = new Rect();
        // A null or empty string measures as zero, so the box is only the padding.
        if (!TextUtils.isEmpty(text)) {
            paint.getTextBounds(text, 0, text.length(), result);
        }
        return result;
    }

}
