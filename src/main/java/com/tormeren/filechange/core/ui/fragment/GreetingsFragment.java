/*
 * Shows a three-column grid of nine bundled greeting images, with one marked selected. afterview,
 * once rcy is bound, calls initRcy, which sets up the grid and an adapter over the shared list and
 * then fills it. Pull-to-refresh and load-more are both off, so the loading callbacks have no
 * work. Tapping a cell's check box moves the single selection to that cell and redraws the grid.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.bean.GreetingsBean;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.tormeren.filechange.core.ui.view.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GreetingsFragment extends Fragment {
    XRecyclerView rcy;
    TextView tv_select;

    /**
     * Needs rcy set first; it is the only path into initRcy.
     */
    void afterview() {
        initRcy();
    }

    GreetingsAdpter adater;

    ImageWaterMarkListener listener;

    public void setListener(ImageWaterMarkListener listener) {
        this.listener = listener;
    }

    /**
     * The same list object is handed to the adapter, so whatever is put in it here is what the
     * grid shows after notifyDataSetChanged.
     */
    List<GreetingsBean> list = new ArrayList<>();
    XRecyclerView.LoadingListener loadingListener;

    private void initRcy() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rcy.setLayoutManager(manager);
        rcy.addItemDecoration(new SpaceItemDecoration(10));
        adater = new GreetingsAdpter(getActivity(), list);
        rcy.setAdapter(adater);
        rcy.reset();
        rcy.setPullRefreshEnabled(false);
        // With load-more also off, no paging happens and the callbacks set below stay empty.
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
        setNetData();
    }

    /**
     * Fills local placeholder items instead of network data; the first one starts selected.
     * Calling it again, with a recreated view, starts the nine afresh.
     */
    private void setNetData() {
        list.clear();
        for (int i = 0; i < 9; i++) {
            GreetingsBean bean = new GreetingsBean();
            bean.setPath("asset:///greetings/" + (i + 1) + ".png");
            bean.setSelect(i == 0 ? true : false);
            list.add(bean);
        }
        adater.notifyDataSetChanged();
    }

    class GreetingsAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<GreetingsBean> list;

        GreetingsAdpter(Context context, List<GreetingsBean> list) {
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
            MyCartoonViewholder viewholder = (MyCartoonViewholder) holder;
            // The icon is set from the bean's select flag on every bind, so a recycled holder
            // never keeps the icon of its previous item.
            if (list.get(position).isSelect()) {
                viewholder.iv_check_box.setImageResource(R.drawable.vw_ic_checked);
            } else {
                viewholder.iv_check_box.setImageResource(R.drawable.vw_ic_uncheck);
            }
            viewholder.sw_bg.setImageURI(list.get(position).getPath());
            // Only the check box takes taps, not the whole cell. Tapping position 4 sets item 4 to
            // selected and items 0 to 3 and 5 to 8 to unselected, leaving one selection; the full
            // refresh then rebinds every holder, giving each listener its current position.
            viewholder.iv_check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < list.size(); i++) {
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

        /**
         * Holds the drawee for the image and the check box icon, looked up once per created view.
         */
        class MyCartoonViewholder extends RecyclerView.ViewHolder {
            SimpleDraweeView sw_bg;
            ImageView iv_check_box;

            public MyCartoonViewholder(View itemView) {
                super(itemView);
                sw_bg = itemView.findViewById(R.id.sw_bg);
                iv_check_box = itemView.findViewById(R.id.iv_check_box);
            }
        }
    }
}
