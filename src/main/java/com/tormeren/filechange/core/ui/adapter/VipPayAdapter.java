/*
 * Shows VIP purchase options from vippay_item, highlights the entry flagged as selected and
 * publishes its id through the static MyVipFragment_.selected_goods_id. Binding a selected entry
 * records its index in lastSelectedIndex. A tap clears that entry, marks the tapped one and
 * redraws the whole list, so the next bind records the new index and id.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.VipPay;
import com.tormeren.filechange.core.ui.fragment.MyVipFragment_;

import java.util.List;

public class VipPayAdapter extends RecyclerView.Adapter<VipPayAdapter.MyVipViewHolder> {
    /**
     * Index of the selected entry as of the latest bind; it starts at 0, so a tap before any
     * selected entry is bound clears entry 0, which changes nothing if entry 0 was not selected.
     */
    int lastSelectedIndex =0;
    Context context;
    List<VipPay> list;

    public VipPayAdapter(Context context, List<VipPay> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyVipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vippay_item, parent, false);
        MyVipViewHolder holder = new MyVipViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyVipViewHolder holder, @SuppressLint("RecyclerView") int position) {
        VipPay data = list.get(position);
        if (data.isSelected()) {
            lastSelectedIndex = position ;
            // Rebinding a selected row rewrites the shared id too, so the selected row bound last
            // decides its value.
            MyVipFragment_.selected_goods_id = data.getId();
            holder.constraintLayout.setBackgroundResource(R.drawable.vip_pay_select_bg);
        } else {
            holder.constraintLayout.setBackgroundResource(R.drawable.vip_pay_n);
        }
        holder.tv_price_x.setText(data.getPrice());
        holder.tv_price.setText(data.getOriPrice());
        holder.tv_vip_type.setText(data.getTitle());
        holder.tv_vip_explain.setText(data.getPreference());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear the previous selection first so re-tapping the selected item keeps it selected
                list.get(lastSelectedIndex).setSelected(false);
                data.setSelected(true);
                // The id is published at tap time as well, so it is current even before the redraw
                // rebinds the row.
                MyVipFragment_.selected_goods_id = data.getId();
                // Example: with entry 0 selected and a tap on entry 2, entry 0 is cleared and
                // entry 2 set, and the full redraw repaints both backgrounds and moves
                // lastSelectedIndex to 2.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyVipViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout constraintLayout;
        TextView tv_price, tv_price_x, tv_vip_type, tv_vip_explain;

        public MyVipViewHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.rl_bg);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_x = itemView.findViewById(R.id.tv_price_x);
            tv_vip_type = itemView.findViewById(R.id.tv_vip_type);
            tv_vip_explain = itemView.findViewById(R.id.tv_vip_explain);
        }
    }
}
