/*
 * Shows nine bundled cartoon images in a three-column grid where one item is ticked, and passes
 * the ticked image on as a file path. afterview builds the grid and fills it. The fragment and its
 * adapter share one list of CartoonBean, so the ticks set in the adapter are what tv_select reads.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.bean.CartoonBean;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.tormeren.filechange.core.ui.utils.FileInfoUtils;
import com.tormeren.filechange.core.ui.view.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CartoonFragment extends Fragment {


    XRecyclerView rcy;
    TextView tv_select;

    void afterview() {
        initRcy();
    }


    void tv_select() {
        // listener must be set through setListener before a tap, or this call throws. The chosen
        // picture is handed on as a local file.
        for (CartoonBean bean : list) {
            // Stops at the first ticked bean; if the list is empty, nothing is sent.
            if (bean.isSelect()) {
                listener.ImageWaterMarkImg(FileInfoUtils.getPath(getActivity(), Uri.parse(bean.getPath())));
                return;
            }
        }
    }

    ImageWaterMarkListener listener;

    public void setListener(ImageWaterMarkListener listener) {
        this.listener = listener;
    }


    XRecyclerView.LoadingListener    loadingListener;
    java.util.List<CartoonBean> list = new ArrayList<>();
    CartoonAdpter adater;

    /**
     * Pull-to-refresh and load-more are both switched off, and the loading listener set below has
     * empty callbacks.
     */
    private void initRcy() {
        GridLayoutManager    gridLayoutManager=new GridLayoutManager(getActivity(), 3);
        rcy.setLayoutManager(gridLayoutManager);
        rcy.addItemDecoration(new SpaceItemDecoration(10));
        adater = new CartoonAdpter(getActivity(), list);
        rcy.setAdapter(adater);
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
        // Called after setAdapter so that the notifyDataSetChanged in setNetData reaches this
        // adapter.
        setNetData();
    }

    private void setNetData() {
        for (int i = 0; i < 9; i++) {
            CartoonBean  bean = new CartoonBean();
            bean.setPath("asset:///cartoon/" + (i + 1) + ".png");
            bean.setSelect(i == 0);
            list.add(bean);
        }
        adater.notifyDataSetChanged();
    }


    /**
     * Keeps the list reference it is given, so a tick change here is seen by the fragment's
     * tv_select.
     */
    class CartoonAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context                  context;
        java.util.List<CartoonBean> list;

        CartoonAdpter(Context context, java.util.List<CartoonBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cartoon_item, parent, false);
            return new MyCartoonViewholder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyCartoonViewholder viewholder = (MyCartoonViewholder) holder;
            if (list.get(position).isSelect()) {
                viewholder.iv_check_box.setImageResource(R.drawable.vw_ic_checked);
            } else {
                viewholder.iv_check_box.setImageResource(R.drawable.vw_ic_uncheck);
            }
            viewholder.sw_bg.setImageURI(list.get(position).getPath());
            viewholder.iv_check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes the tapped item the only ticked one, then rebinds every row so the old
                    // tick clears. Example: tapping position 4 sets item 4 to true and items 0–3
                    // and 5–8 to false.
                    for (int i = 0;
                             i < list.size();
                             i++) {
                        list.get(i).setSelect(i == position ? true : false);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyCartoonViewholder extends RecyclerView.ViewHolder {
            SimpleDraweeView sw_bg;
            ImageView        iv_check_box;

            public MyCartoonViewholder(View itemView) {
                super(itemView);
                sw_bg = itemView.findViewById(R.id.sw_bg);
                iv_check_box = itemView.findViewById(R.id.iv_check_box);
            }
        }
    }
}
