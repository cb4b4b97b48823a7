/*
 * Stand-in for the SignSeekBar widget (package com.zhouyou.view.seekbar), which no registry serves.
 * A plain SeekBar with the members the app calls: the config builder, the progress listener and
 * getProgress. See README, "Stand-ins".
 */
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over whole numbers from min to max, split into sections; the value of each section
 * mark is written below the bar. The listener hears every change, and on release the final value.
 */
public class SignSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sectionCount = 1;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                    listener.getProgressOnFinally(SignSeekBar.this, getProgress(), getProgress(), true);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public SignConfigBuilder getConfigBuilder() {
        return new SignConfigBuilder(this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i <= sectionCount; i++) {
            int value = getMin() + (getMax() - getMin()) * i / sectionCount;
            canvas.drawText(String.valueOf(value), getPaddingLeft() + width * i / sectionCount,
                    getHeight() - textPaint.descent(), textPaint);
        }
    }

    /** Settings that build() applies to the bar (the text position is accepted; texts go below the marks). */
    public static class SignConfigBuilder {
        private final SignSeekBar bar;
        private float min;
        private float max = 100;
        private float progress;
        private int sectionCount = 1;
        private int thumbColor;
        private int sectionTextColor = 0xFF888888;
        private int sectionTextSize = 14;

        SignConfigBuilder(SignSeekBar bar) {
            this.bar = bar;
        }

        public SignConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public SignConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public SignConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public SignConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = Math.max(1, sectionCount);
            return this;
        }

        public SignConfigBuilder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public SignConfigBuilder sectionTextColor(int color) {
            this.sectionTextColor = color;
            return this;
        }

        public SignConfigBuilder sectionTextSize(int sp) {
            this.sectionTextSize = sp;
            return this;
        }

        public SignConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        public void build() {
            bar.setMin((int) min);
            bar.setMax((int) max);
            bar.setProgress((int) progress);
            bar.sectionCount = sectionCount;
            if (thumbColor != 0) {
                bar.setThumbTintList(ColorStateList.valueOf(thumbColor));
            }
            bar.textPaint.setColor(sectionTextColor);
            bar.textPaint.setTextSize(sectionTextSize * bar.getResources().getDisplayMetrics().scaledDensity);
            bar.invalidate();
        }
    }
}
