package com.tormeren.filechange.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormeren.filechange.R;

/**
 * 盖在视频画面上、与画面同样大小的选框：拖动框内移动它，拖动右下角改变大小，框不会出画面。
 * 开始时框在中间，宽高各为画面的一半。
 */
public class CutView2 extends View {
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handle;
    private boolean resizing;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * 选框的 {左, 上, 右, 下}（px，相对本 view）。
     */
    public float[] getCutArr() {
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    /**
     * 整个画面（本 view）的宽度。
     */
    public int getRectWidth() {
        return getWidth();
    }

    public int getRectHeight() {
        return getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rect.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect.right - handle / 2, rect.bottom - handle / 2, rect.right, rect.bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(x - rect.right) < handle && Math.abs(y - rect.bottom) < handle;
                moving = !resizing && rect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    rect.right = Math.max(rect.left + handle, Math.min(x, getWidth()));
                    rect.bottom = Math.max(rect.top + handle, Math.min(y, getHeight()));
                } else if (moving) {
                    float dx = Math.max(-rect.left, Math.min(x - lastX, getWidth() - rect.right));
                    float dy = Math.max(-rect.top, Math.min(y - lastY, getHeight() - rect.bottom));
                    rect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return resizing || moving;
    }
}
