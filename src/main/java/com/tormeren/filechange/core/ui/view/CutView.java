/*
 * Stores the crop rectangle in picture coordinates and clamps it to the picture only when it is
 * read: box() intersects the stored rect with the picture's current size, and drawing, the getters
 * and touch handling all go through it. setMargin must be called after layout so the picture size
 * is known, because the margins decide both where the box is drawn and how touch points are
 * converted. Dragging moves the corner nearest the touch-down point and never lets the box shrink
 * below MIN_SIZE.
 */
package com.tormeren.filechange.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪框：盖在视频画面上的矩形。setMargin 给出画面在本视图中的边距，框总在画面之内，
 * 起初是整个画面；按住框的一角拖动即可改变大小。坐标都以画面左上角为原点（像素）。
 */
public class CutView extends View {
    /**
     * Smallest width and height, in pixels, that dragging leaves the box.
     */
    private static final float MIN_SIZE = 24;
    private final Paint paint = new Paint();
    /**
     * Starts unbounded, so box() clamps it to the full picture whatever size that turns out to be.
     */
    private final RectF rect = new RectF(0, 0, Float.MAX_VALUE, Float.MAX_VALUE);
    private float marginLeft, marginTop, marginRight, marginBottom;
    private boolean dragLeft, dragTop;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    /** 画面的边距；边距变了，框回到整个画面。 */
    public void setMargin(float left, float top, float right, float bottom) {
        // Only an actual change of margins resets the box, so repeated calls with the same values
        // keep the user's crop.
        if (left != marginLeft || top != marginTop || right != marginRight || bottom != marginBottom) {
            rect.set(0, 0, Float.MAX_VALUE, Float.MAX_VALUE);
        }
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        invalidate();
    }

    /** 画面宽度。 */
    public int getRectWidth() {
        // Before layout getWidth is 0, so the result is 0 or negative.
        return (int) (getWidth() - marginLeft - marginRight);
    }

    /** 画面高度。 */
    public int getRectHeight() {
        return (int) (getHeight() - marginTop - marginBottom);
    }

    /** 框的左、上、右、下。 */
    public float[] getCutArr() {
        RectF box = box();
        return new float[]{box.left, box.top, box.right, box.bottom};
    }

    /** 框的左、上、宽、高。 */
    public float[] getCutArr2() {
        RectF box = box();
        return new float[]{box.left, box.top, box.width(), box.height()};
    }

    /** 把框放在 (left, top)，大小 width x height；放不下时按原比例缩小。 */
    public void setWidthAndHeith(float left, float top, float width, float height) {
        // scale is at most 1 and is limited by the room to the right of left and below top. For a
        // 1000x800 picture, left 600 and top 0, a requested 800x400 gives min(400/800,
        // 800/400)=0.5, so the box becomes 400x200.
        float scale = Math.min(1, Math.min((getRectWidth() - left) / width, (getRectHeight() - top) / height));
        rect.set(left, top, left + width * scale, top + height * scale);
        invalidate();
    }

    /**
     * Returns a new clamped copy each time and leaves the stored rect unchanged.
     */
    private RectF box() {
        return new RectF(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(getRectWidth(), rect.right), Math.min(getRectHeight(), rect.bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = box();
        // Shifts the box from picture coordinates to view coordinates for drawing.
        box.offset(marginLeft, marginTop);
        canvas.drawRect(box, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are converted to picture coordinates and clamped to the picture, so
        // dragging past the edge stops the corner at the edge.
        float x = Math.max(0, Math.min(getRectWidth(), event.getX() - marginLeft));
        float y = Math.max(0, Math.min(getRectHeight(), event.getY() - marginTop));
        RectF box = box();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 离按下点最近的一角跟着手指走
                dragLeft = Math.abs(x - box.left) < Math.abs(x - box.right);
                dragTop = Math.abs(y - box.top) < Math.abs(y - box.bottom);
                // Copies the clamped box back so later moves start from the visible edges, not
                // from the unbounded starting values.
                rect.set(box);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragLeft) {
                    // Each dragged edge is kept at least MIN_SIZE from the opposite edge, so the
                    // box cannot flip over or collapse; the opposite edges stay where they were.
                    rect.left = Math.min(x, rect.right - MIN_SIZE);
                } else {
                    rect.right = Math.max(x, rect.left + MIN_SIZE);
                }
                if (dragTop) {
                    rect.top = Math.min(y, rect.bottom - MIN_SIZE);
                } else {
                    rect.bottom = Math.max(y, rect.top + MIN_SIZE);
                }
                invalidate();
                return true;
            default:
                // Other actions, such as lifting the finger, get View's default handling, and the
                // box keeps its last position.
                return super.onTouchEvent(event);
        }
    }
}
