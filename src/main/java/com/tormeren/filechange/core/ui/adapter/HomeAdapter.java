/*
 * Shows records from the local database, each row giving a time text and a function text from a
 * VideoItemDbBean. The data arrives after construction through setData, which only swaps the list
 * reference, so the caller must notify the adapter to redraw. The adapter is typed on the generic
 * ViewHolder, so binding casts to its own holder.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.db2.VideoItemDbBean;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<VideoItemDbBean> dbData;

    Context context;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before the RecyclerView asks for a count, since getItemCount reads dbData directly.
     */
    public void setData(List<VideoItemDbBean> dbData) {

        this.dbData = dbData;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.homepage_adapter_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder holder = (MyViewHolder) viewHolder;


        holder.tv_time.setText(dbData.get(position).getTime());
        holder.tv_fun.setText(dbData.get(position).getFunction());

    }

    @Override
    public int getItemCount() {
        return dbData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_fun;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_fun = itemView.findViewById(R.id.tv_fun);

        }
    }

}
