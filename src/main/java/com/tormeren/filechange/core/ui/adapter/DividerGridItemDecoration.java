/*
 * Gives every grid item the same inset on all four sides, so two neighbours end up twice that
 * inset apart and the list background shows between them.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格项之间留出 1dp 的分隔线（露出列表背景色）。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public DividerGridItemDecoration(Context context) {
        // Half the density, rounded, but at least 1 px. Density 3.0 gives round(1.5)=2 px per side
        // and 4 px between items; density 1.0 gives round(0.5)=1 px.
        half = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
