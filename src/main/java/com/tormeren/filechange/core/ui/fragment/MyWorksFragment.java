/*
 * Shows a three-column grid of stored video items, or a create panel when the store is empty.
 * afterView sets up the grid and starts a load. Each load queries the database on a new thread,
 * filters the rows and posts the result to handler. The handler switches the visible panel and
 * gives the list to the adapter. Showing the fragment again after it was hidden reloads the data.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.adapter.VideoManagerAdater;
import com.tormeren.filechange.core.ui.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyWorksFragment extends Fragment {



    RecyclerView rcy;
    VideoManagerAdater adater;
    List<VideoItemDbBean> list ;
    CurrencyDaoManager currencyDaoManager;
    RelativeLayout rl_create;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 1 carries
     * the filtered list in obj, and message 2 means the query returned nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rcy == null) {
                return; // the view is gone; the next view loads again
            }
            switch (msg.what) {
                case 1:
                    rcy.setVisibility(View.VISIBLE);
                    rl_create.setVisibility(View.GONE);
                    // The worker's fresh list is handed to the adapter only here on the handler's
                    // thread.
                    list = (List<VideoItemDbBean>) msg.obj;
                    adater.setData(list);
                    adater.notifyDataSetChanged();
                    break;
                case 2:
                    rcy.setVisibility(View.GONE);
                    rl_create.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };


    public MyWorksFragment() {
        // Starts with an empty list so the adapter built in initRcy has data before the first load
        // ends.
        this.list = new ArrayList <>();
    }
    void afterView(){
        initRcy();

    }

    @Override
    public void onHiddenChanged( boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads; hiding the fragment does nothing.
        if(!hidden){
            setNetData();
        }
    }

    /**
     * rcy must already be bound here. currencyDaoManager is created in this method, so setNetData
     * must not run before the first initRcy.
     */
    private void initRcy() {
        currencyDaoManager = new CurrencyDaoManager();
        GridLayoutManager  manager = new GridLayoutManager(getActivity(),3);
        rcy.setLayoutManager(manager);
        rcy.addItemDecoration(new SpaceItemDecoration(10));
        adater = new VideoManagerAdater(getActivity());
        adater.setData(list);
        rcy.setAdapter(adater);
        setNetData();

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    private void setNetData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread. An empty result leads to the create panel.
                List <VideoItemDbBean> items = currencyDaoManager.queryAll();
                if(items.size()==0){
                    handler.sendEmptyMessage(2);

                }else {
                    // Keeps only items whose funtype equals "12". If none match, message 1 still
                    // carries an empty list, so the empty grid is shown instead of the create
                    // panel.
                    List<VideoItemDbBean> works = new ArrayList<>();
                    for(int i=0;i<items.size();i++){
                        if(items.get(i).getFuntype().equals("12")){
                            works.add(items.get(i));
                        }
                    }
                    handler.obtainMessage(1, works).sendToTarget();
                }
            }
        }).start();
    }


}
