/*
 * Feeds a banner carousel with DataBean items by building one full-size ImageView page per item
 * and loading each item's imageRes through Glide. Tapping the first page opens ImageShowActivity,
 * and updateData swaps the contents in place and redraws.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormeren.filechange.core.ui.activity.ImageShowActivity;
import com.tormeren.filechange.core.ui.bean.DataBean;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

//轮播图  数据Adapter
public class ImageAdapter extends BannerAdapter<DataBean, ImageHolder> {
    Context context;

    public ImageAdapter(List<DataBean> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    /**
     * Clears and refills the base class's list instead of replacing it, so the banner keeps the
     * same list reference; an empty input leaves the banner with no pages.
     */
    public void updateData(List<DataBean> data) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, final int position, int size) {
        // Glide applies a fitCenter transform to the loaded image before it is shown in the
        // CENTER_CROP view.
        Glide.with(context)
                .load(data.imageRes)
                .fitCenter()
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only position 0 reacts to a tap; every other page ignores the click.
                if (position == 0) {
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
}
