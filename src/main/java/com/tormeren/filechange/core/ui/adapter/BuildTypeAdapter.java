/*
 * Shows course type names as selectable chips and reports taps through a local broadcast instead
 * of a callback. Each chip's look comes from its CourseType's clicked flag, so selection state
 * lives in the list items. The adapter never changes those flags itself, so the receiver of the
 * broadcast must update them and refresh the adapter for the highlight to move.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.CourseType;

import java.util.List;

public class BuildTypeAdapter extends RecyclerView.Adapter<BuildTypeAdapter.MyTypeHolder> {

    Context context;

    List<CourseType> list;

    public BuildTypeAdapter(Context context, List<CourseType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyTypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_type_item, viewGroup, false);
        return new MyTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTypeHolder holder, int position) {

        holder.tv_type_name.setText(list.get(position).getName());

        // Both branches set a background, so a recycled holder never keeps the previous row's
        // highlight.
        if (list.get(position).isClicked()) {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse);
        } else {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse_n);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action string must match the receiver's filter exactly. The index is the
                // position at bind time; for example, tapping the third chip sends index 2.
                // LocalBroadcastManager keeps the message inside this app process.
                Intent intent = new Intent("com.tormeren.filechange.change.type.course");
                intent.putExtra("index", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the one name view of a chip row.
     */
    class MyTypeHolder extends RecyclerView.ViewHolder {

        TextView tv_type_name;


        public MyTypeHolder(@NonNull View itemView) {
            super(itemView);

            tv_type_name = itemView.findViewById(R.id.tv_type_name);


        }
    }
}
