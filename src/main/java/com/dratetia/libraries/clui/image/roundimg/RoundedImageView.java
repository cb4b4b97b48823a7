/*
 * Clips an ImageView's drawing to an oval or a rounded rectangle the size of the view. The three
 * setters store the shape and call invalidate, and the shape is rebuilt on each draw. draw() clips
 * when the background is to be clipped too, and onDraw() clips when only the content is. The
 * mutateBackground flag decides which of the two clips, so the canvas is never clipped twice.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆形或圆角图片：按椭圆或圆角矩形裁剪内容；mutateBackground 为 true 时背景一起裁剪。
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;
    private boolean mutateBackground;

    public RoundedImageView(Context context) {
        super(context);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** An oval clip wins over the corner radius. */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void mutateBackground(boolean mutate) {
        mutateBackground = mutate;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // draw() paints the background and then calls onDraw, so clipping here covers both.
        // restore runs only when clip() returned true, which keeps every save paired with one
        // restore.
        if (mutateBackground && clip(canvas)) {
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is reached from draw(). The negated flag makes it clip only when draw() did not.
        if (!mutateBackground && clip(canvas)) {
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /** Saves the canvas and clips it to the shape; false (nothing saved) when there is no rounding. */
    private boolean clip(Canvas canvas) {
        // With no oval and a radius of 0 or less there is nothing to clip, and nothing is saved.
        if (!oval && cornerRadius <= 0) {
            return false;
        }
        // The bounds are the full view, from 0,0 to width,height. Padding is not taken into
        // account.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (oval) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The save must come before clipPath so that the caller's restore removes the clip again.
        canvas.save();
        canvas.clipPath(clip);
        return true;
    }
}
