/*
 * Draws an emoji image fetched from ForumTextDrawableCacheFactory as an inline span, scaled to a
 * fixed height and centred in the text line. getDrawable loads and sizes the image once, and both
 * getSize and draw go through it, so an image that fails to load takes no width and draws nothing.
 */
package com.dratetia.libraries.clui.text.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.dratetia.libraries.clui.text.ForumTextDrawableCacheFactory;

public class EmojiconSpan extends DynamicDrawableSpan {
    private Drawable mDrawable;
    private final int mSize;
    private String mResourceName;

    /**
     * size is the target height in pixels; the width follows from the image's aspect ratio.
     */
    public EmojiconSpan(String resourceName, int size) {
        mResourceName = resourceName;
        mSize = size;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            // Any failure is swallowed. If the lookup itself throws, mDrawable stays null and the
            // lookup is tried again on the next call.
            try {
                mDrawable = ForumTextDrawableCacheFactory.getInstance().getEmojiDrawbale(mResourceName);
                int newHeight = mSize;
                // Keeps the aspect ratio: a 64x48 image at size 36 gets width 64*36/48 = 48.
                int newWidth = (mDrawable.getIntrinsicWidth() * newHeight) / mDrawable.getIntrinsicHeight();
                mDrawable.setBounds(0, 0, newWidth, newHeight);
            } catch (Exception ignored) {
            }
        }
        return mDrawable;
    }

    /**
     * 返回span的宽度
     * 参数fm会在TextView绘制的过程中被赋值
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        // Copies the paint's metrics so the emoji does not change the line height.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // keep it the same as paint's fm
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        return rect.right;
    }

    /**
     * 推荐重写此方法,避免ViewRoot的hardwareCanvas释放(Bitmap被recycled导致的crash)
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        //加上此判断,就可以尽可能避免ViewRoot的hardwareCanvas释放(Bitmap被recycled导致的crash)
        if (b instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) b).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }


        canvas.save();

        Rect rect = b.getBounds();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Space left between the text's ascent-descent height and the image height. Half of it is
        // added below top, so 40 minus 36 gives a 2 pixel offset.
        float transY = (fm.descent - fm.ascent) - rect.bottom + rect.top;
        canvas.translate(x, top + transY / 2.0f);

        b.draw(canvas);

        canvas.restore();
    }
}
