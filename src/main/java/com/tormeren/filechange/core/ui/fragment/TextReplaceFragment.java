/*
 * Shows a three-column grid of six bundled pictures, each with a check box that lets the user pick
 * at most one of them. Once its views are bound, afterview runs initRcy, which sets up the grid
 * and adapter and then calls setNetData to fill the list and refresh. The fragment and its inner
 * adapter hold the same list object, so whatever the fragment clears or adds is what the adapter
 * shows after notifyDataSetChanged. Clicking a check box marks its row, unmarks all the others and
 * redraws the grid.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.bean.TextReplaceBean;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.tormeren.filechange.core.ui.view.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TextReplaceFragment extends Fragment {



    /**
     * Must be bound from the layout before afterview runs, because initRcy uses it without a null
     * check.
     */
    XRecyclerView rcy;

    XRecyclerView.LoadingListener loadingListener;
    TextReplaceAdpter adater;
    List<TextReplaceBean> list = new ArrayList<TextReplaceBean>();


    /**
     * Entry point once the views are bound; running it before rcy is set would fail on the first
     * call in initRcy.
     */
    void afterview() {
        initRcy();
    }


    private void initRcy() {
        // Three columns, so the six placeholders fill exactly two rows.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),
                3);
        rcy.setLayoutManager(manager);
        rcy.addItemDecoration(new SpaceItemDecoration(10));

        adater = new TextReplaceAdpter(getActivity(),
                list);
        rcy.setAdapter(adater);
        // Both gestures are switched off and the listener below does nothing, so the grid's
        // contents change only through setNetData and check-box clicks.
        rcy.reset();
        rcy.setPullRefreshEnabled(false);
        rcy.setLoadingMoreEnabled(false);
        loadingListener = new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
            }
        };
        rcy.setLoadingListener(loadingListener);
        // Filled only after the adapter exists, since setNetData ends with
        // adater.notifyDataSetChanged and would fail on a null adapter.
        setNetData();

    }

    /**
     * 填充占位数据
     */
    private void setNetData() {

        // Fills six unselected placeholder pictures; a recreated view starts them afresh.
        list.clear();
        for (int i = 0; i < 6; i++) {
            TextReplaceBean bean = new TextReplaceBean();
            bean.setSelect(false);
            bean.setPath("asset:///textreplace/" + (i + 1) + ".png");
            list.add(bean);
        }
        adater.notifyDataSetChanged();
    }


    public void setListener(ImageWaterMarkListener listener) {
        this.listener = listener;
    }

    ImageWaterMarkListener listener;


    /**
     * 适配器
     */
    class TextReplaceAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<TextReplaceBean> list;

        /**
         * Keeps the caller's list reference rather than a copy, which is what lets the fragment's
         * refills reach this adapter.
         */
        TextReplaceAdpter(Context c, List<TextReplaceBean> list) {
            this.context = c;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
                viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout
                    .textreplace_item, parent, false);
            return new MyTextReplaceViewholder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyTextReplaceViewholder myholder = (MyTextReplaceViewholder) holder;
            // The icon is set from the bean's flag on every bind, so rebound rows always match the
            // list.
            if (this.list.get(position).isSelect()) {
                myholder.iv_check_box.setImageResource(R.drawable.vw_ic_checked);
            } else {
                myholder.iv_check_box.setImageResource(R.drawable.vw_ic_uncheck);
            }
            myholder.sw_bg.setImageURI(list.get(position).getPath());
            myholder.iv_check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: clicking the check box at position 2 sets row 2 to true and
                    // rows 0, 1, 3, 4 and 5 to false, and the full redraw then clears the old
                    // icon.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setSelect(true);
                        } else {
                            list.get(i).setSelect(false);
                        }
                    }
                    TextReplaceAdpter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyTextReplaceViewholder extends RecyclerView.ViewHolder {
            SimpleDraweeView sw_bg;
            ImageView iv_check_box;

            public MyTextReplaceViewholder(View itemView) {
                super(itemView);
                // Both ids must exist in textreplace_item, since onBindViewHolder uses these two
                // views without null checks.
                sw_bg = itemView.findViewById(R.id.sw_bg);
                iv_check_box = itemView.findViewById(R.id.iv_check_box);
            }

        }
    }


}
