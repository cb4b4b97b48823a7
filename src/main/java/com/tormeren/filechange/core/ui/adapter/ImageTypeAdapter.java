/*
 * Shows CourseType names as tappable labels inflated from layout_type_item, giving the highlighted
 * background to entries whose isClicked flag is set. Taps go to an ImageTypeAdapterListener by
 * position. The adapter never changes the flags itself, so a label's highlight only changes when
 * the list's flags change and the row is bound again.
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
import com.tormeren.filechange.core.data.CourseType;
import com.tormeren.filechange.core.ui.listeners.ImageTypeAdapterListener;

import java.util.List;

public class ImageTypeAdapter extends RecyclerView.Adapter<ImageTypeAdapter.MyTypeHolder> {
    Context context;
    List<CourseType> list;
    ImageTypeAdapterListener listener;

    public ImageTypeAdapter(Context context, List<CourseType> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_type_item, parent, false);
        return new MyTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTypeHolder holder, int position) {
        holder.tv_type_name.setText(list.get(position).getName());

        // Both branches set a background so a recycled holder never keeps the previous row's
        // highlight.
        if (list.get(position).isClicked()) {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse);
        } else {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse_n);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only arrives through setListener, which has to be called before the
                // first tap; the position passed is the one this row had when it was last bound.
                listener.onclcikItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyTypeHolder extends RecyclerView.ViewHolder {
        TextView tv_type_name;

        public MyTypeHolder(@NonNull View itemView) {
            super(itemView);
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
        }
    }

    /**
     * Replaces any earlier listener, since the adapter holds one at a time.
     */
    public void setListener(ImageTypeAdapterListener listener) {
        this.listener = listener;
    }
}
