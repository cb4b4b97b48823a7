/*
 * Shows a strip of tool images from a list of drawable ids and opens a screen chosen by the tapped
 * row's position. The order of imglist therefore decides which tool each picture opens.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.utils.ActivityRoutaUtil;

import java.util.List;

public class HotToolAdapter extends RecyclerView.Adapter<HotToolAdapter.MyViewHolder> {


    Context context;

    List<Integer> imglist;


    public HotToolAdapter(List<Integer> imglist, Context context) {
        this.context = context;
        this.imglist = imglist;

    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.hottool_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Each list entry is a drawable resource id, set as the view's background.
        holder.iv_show_img.setBackgroundResource(imglist.get(position));

        holder.iv_show_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Positions are shifted by one before routing, so the first image passes 1 and the
                // second 2. ActivityRoutaUtil turns that number into a screen, so inserting an
                // image shifts the number of every later tool.
                ActivityRoutaUtil.GoActivity(context, position+1);
            }
        });


    }

    @Override
    public int getItemCount() {
        return imglist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_show_img;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_show_img = itemView.findViewById(R.id.iv_show_img);

        }
    }
}
