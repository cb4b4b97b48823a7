/*
 * Wraps a banner page whose root view is itself the ImageView; the constructor casts itemView, so
 * any other root type throws ClassCastException.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

//轮播图  图片容器
class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView;
    }
}
