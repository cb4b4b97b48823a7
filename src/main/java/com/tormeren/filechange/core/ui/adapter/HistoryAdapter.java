/*
 * Provides a history list backed by strings, inflating one history_item row per entry. Holders
 * look up the row's thumbnail, text and button views once when the row is created. The row count
 * is the current size of the list given to the constructor.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyClipViewHolder> {

    /**
     * Held by reference; getItemCount reads its size each time, so the caller must notify the
     * adapter after changing the list.
     */
    List<String> clipbean;

    Context context;

    public HistoryAdapter(Context context, List<String> clipbean) {
        this.clipbean = clipbean;
        this.context = context;
    }

    @Override
    public MyClipViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, viewGroup, false);
        return new MyClipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per string; an empty list shows no rows.
        return clipbean.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyClipViewHolder holder, int position) {

    }

    /**
     * Looks up each view once per inflated row, using the ids in history_item.
     */
    class MyClipViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sw_icon;
        TextView tv_time;
        TextView tv_videoname;
        TextView tv_video_time;
        ImageView iv_manager_item;
        ImageView iv_manager_item_clean;

        public MyClipViewHolder(@NonNull View itemView) {
            super(itemView);

            sw_icon = itemView.findViewById(R.id.sw_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_videoname = itemView.findViewById(R.id.tv_videoname);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            iv_manager_item = itemView.findViewById(R.id.iv_manager_item);
            iv_manager_item_clean = itemView.findViewById(R.id.iv_manager_item_clean);

        }
    }
}
