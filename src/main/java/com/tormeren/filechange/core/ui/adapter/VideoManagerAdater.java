/*
 * Lists stored VideoItemDbBean records as thumbnails by decoding one frame from each file's path
 * during binding. Tapping a thumbnail opens VideoDetailActivity_ with that path under the
 * "videourl" extra. The list is null until setData is called, so it has to be set before the
 * RecyclerView asks for the item count. The select-mode flag is only stored and read back through
 * its accessors.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.activity.VideoDetailActivity_;

import java.util.List;

public class VideoManagerAdater extends RecyclerView.Adapter<VideoManagerAdater.MyVideoManagerViewHolder> {

    List<VideoItemDbBean> list;
    Context context;
    private boolean isSelectMode = false;

    public VideoManagerAdater(Context context) {
        this.context = context;
    }

    /**
     * Swaps the reference without notifying, so the caller triggers a refresh afterwards; the
     * adapter shares the caller's list rather than copying it.
     */
    public void setData(List<VideoItemDbBean> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public MyVideoManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_manager_item, parent, false);
        return new MyVideoManagerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVideoManagerViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The frame is decoded on the calling thread at every bind, so each time a row scrolls
        // into view its video file is opened again.
        holder.sw_bg.setImageBitmap(getBitmap(list.get(position).getPath()));
        holder.sw_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity_.class);
                intent.putExtra("videourl", list.get(position).getPath());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyVideoManagerViewHolder extends RecyclerView.ViewHolder {
        ImageView sw_bg, iv_play, iv_check_box;

        public MyVideoManagerViewHolder(@NonNull View itemView) {
            super(itemView);

            sw_bg = itemView.findViewById(R.id.sw_bg);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_check_box = itemView.findViewById(R.id.iv_check_box);
        }
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * The path must be a readable file; setDataSource throws IllegalArgumentException otherwise.
     * The retriever is released once the frame is read.
     */
    public Bitmap getBitmap(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        // With no time given, the retriever picks a representative frame itself, and the result is
        // null when no frame can be extracted.
        Bitmap bmp = mmr.getFrameAtTime();
        try {
            mmr.release(); // declared to throw IOException since API 29
        } catch (java.io.IOException ignored) {
        }
        return bmp;
    }
}
