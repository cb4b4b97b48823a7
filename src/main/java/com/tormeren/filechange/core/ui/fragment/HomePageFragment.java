/*
 * Home screen listing saved video items from the database vertically, with an empty-state view
 * when there are none, and eight tabs that each open a screen by a fixed code. afterview runs
 * initView, which builds the adapter over dbData, registers a local broadcast receiver and starts
 * the first load. initData queries on a worker thread and posts the result to handler, which
 * updates the views on its own thread; each fileChange broadcast repeats that load. The receiver
 * is unregistered in onDestroy.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.adapter.HomeAdapter;
import com.tormeren.filechange.core.ui.utils.ActivityRoutaUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment {
    RelativeLayout home_tab_rl_1,home_tab_rl_2,home_tab_rl_3,
            home_tab_rl_4,home_tab_rl_5,home_tab_rl_6,
            home_tab_rl_7,home_tab_rl_8;
    LinearLayout ll_nodata;
    RecyclerView rcyview;
    CurrencyDaoManager currencyDaoManager;
    HomeAdapter adapter;
    /**
     * Shared with the adapter through setData, so the handler refills this same list in place.
     */
    List<VideoItemDbBean> dbData = new ArrayList<>();
    UpdateRwBroadcastReceiver receiver;


    void afterview() {
        initView();
    }



    private void initView() {
        currencyDaoManager = new CurrencyDaoManager();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rcyview.setLayoutManager(manager);
        adapter = new HomeAdapter(getActivity());
        adapter.setData(dbData);
        rcyview.setAdapter(adapter);
        // The receiver must exist before registerUpdateBroadcast passes it to
        // LocalBroadcastManager.
        receiver = new UpdateRwBroadcastReceiver();
        registerUpdateBroadcast();
        initData();
    }

    /**
     * Queries the database off the UI thread and reports through handler: 2 for empty, 1 with the
     * rows, which the handler puts into dbData on the UI thread.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoItemDbBean> queryAll = currencyDaoManager.queryAll();
                if(queryAll.size() == 0){
                    // Code 2 carries no rows and switches to the empty view; code 1 carries the
                    // rows as the message object.
                    handler.sendEmptyMessage(2);
                }else {
                    handler.obtainMessage(1, queryAll).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * these view changes run there and not on the query thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://有数据
                    rcyview.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                    // Clearing first makes each load replace the rows; without it every broadcast
                    // would append the whole table again.
                    dbData.clear();
                    dbData.addAll((List<VideoItemDbBean>) msg.obj);
                    adapter.setData(dbData);
                    adapter.notifyDataSetChanged();
                    break;
                case 2://没有数据
                    // The empty case only swaps visibility and leaves dbData as it was, hidden
                    // behind the empty view.
                    rcyview.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterUpdateBroadcast();
    }
    private void unRegisterUpdateBroadcast(){
        // Unregisters the same receiver object that registerUpdateBroadcast registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
    private void registerUpdateBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction (Constants.fileChange);
        LocalBroadcastManager.getInstance (getActivity()).registerReceiver(receiver, filter);
    }


    /**
     * Any local broadcast with the Constants.fileChange action reloads the list from the database,
     * whatever the intent carries.
     */
    private class UpdateRwBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }


    /**
     * Each tab method passes its own fixed code to ActivityRoutaUtil.GoActivity with the hosting
     * activity; the eight codes are 3 to 9 and then 12.
     */
    void home_tab_rl_1() {
        ActivityRoutaUtil.GoActivity(getActivity(), 3);
    }

    void home_tab_rl_2() {
        ActivityRoutaUtil.GoActivity(getActivity(), 4);
    }

    void home_tab_rl_3() {
        ActivityRoutaUtil.GoActivity(getActivity(), 5);
    }

    void home_tab_rl_4() {
        ActivityRoutaUtil.GoActivity(getActivity(), 6);
    }

    void home_tab_rl_5() {
        ActivityRoutaUtil.GoActivity(getActivity(), 7);
    }

    void home_tab_rl_6() {
        ActivityRoutaUtil.GoActivity(getActivity(), 8);
    }

    void home_tab_rl_7() {
        ActivityRoutaUtil.GoActivity(getActivity(), 9);
    }
    void home_tab_rl_8() {
        ActivityRoutaUtil.GoActivity(getActivity(), 12);
    }
}
