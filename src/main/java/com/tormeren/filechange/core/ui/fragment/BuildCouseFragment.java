/*
 * Shows a horizontal row of course-type filter buttons above a paged course list that supports
 * pull-to-refresh and load-more. afterview builds both lists, requests the types and the first
 * page, and registers a local receiver. A broadcast carrying a button index moves the highlight,
 * resets page to 1 and reloads for that type's id. getData fetches one page into a fresh list and
 * hands it to refreshList, which replaces or appends. BuildCouseFragment_ runs getTypeData and
 * getData in the background and posts refreshType and refreshList to the UI thread, so typeList
 * and page change inside background tasks.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.data.CourseType;
import com.tormeren.filechange.core.ui.adapter.BuildCourseAdapter;
import com.tormeren.filechange.core.ui.adapter.BuildTypeAdapter;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildCouseFragment extends Fragment {

    /**
     * Both views are found by BuildCouseFragment_ once the view exists, and are set back to null
     * in its onDestroyView.
     */
    XRecyclerView rcy;
    RecyclerView rcyType;
    BuildCourseAdapter adapter;
    /**
     * Both lists are held by their adapters, so they are cleared and refilled in place and never
     * reassigned.
     */
    List<Course> list = new ArrayList<>();
    /**
     * getTypeData rebuilds typeList with an added entry of id 0 first, marked clicked; typeIndex
     * and lastTypeId both start at 0 to match it, so the first load asks for type id 0.
     */
    List<CourseType> typeList = new ArrayList<>();
    //筛选里按钮样式
    BuildTypeAdapter typeAdapter;
    //当前按钮
    private int typeIndex;
    //当前id
    private int lastTypeId;
    //刷新监听
    XRecyclerView.LoadingListener loadingListener;
    //页数
    private int page = 1;
    //一页加载个数
    private int limit = 10;
    /**
     * Set and registered in afterview, unregistered in onDestroy.
     */
    private MyReceiver receiver;


    void afterview() {
        initRcyType();
        initRcy();
        //注册广播
        receiver = new MyReceiver();
        // Each broadcast on this action must carry an "index" extra pointing into typeList.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("com.tormeren.filechange.change.type.course"));
    }

    /*
    筛选
     */
    private void initRcyType() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyType.setLayoutManager(llm);
        typeAdapter = new BuildTypeAdapter(getActivity(), typeList);
        rcyType.setAdapter(typeAdapter);
        // typeList is filled after the adapter is attached, and refreshType then notifies it.
        getTypeData();
    }

    void refreshType() {
        typeAdapter.notifyDataSetChanged();
    }

    /*
    列表
     */
    private void initRcy() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcy.setLayoutManager(llm);
        adapter = new BuildCourseAdapter(getActivity(), list);
        rcy.setAdapter(adapter);
        rcy.reset();
        rcy.setPullRefreshEnabled(true);
        rcy.setLoadingMoreEnabled(true);
        //下拉刷新 上划加载
        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1. getData(false, ...) replaces the list.
                page = 1;
                getData(false, lastTypeId);
            }

            @Override
            public void onLoadMore() {
                // Keeps the current type and lets getData step page forward by one, for example
                // from 1 to 2.
                getData(true, lastTypeId);
            }
        };
        rcy.setLoadingListener(loadingListener);
        // First load runs with page 1 and lastTypeId, which is still 0 here.
        getData(false, lastTypeId);
    }

    /**
     * Runs on the UI thread: a fresh load replaces the list, load-more appends to it. Stops both
     * indicators, whichever gesture started the load; a view destroyed meanwhile takes nothing.
     */
    void refreshList(boolean isLoadMore, List<Course> got) {
        if (rcy == null) {
            return;
        }
        if (!isLoadMore) {
            list.clear();
        }
        list.addAll(got);
        adapter.notifyDataSetChanged();
        rcy.stopRefresh();
        rcy.stopLoadMore();
    }

    /*
   获取筛选数据
    */
    void getTypeData() {
        try {
            JSONArray data = App.getInst().getDefaultHttpClient().courseRecordType().getDataArray();
            // Cleared only after the request has returned, so a request that throws keeps the
            // previous buttons.
            typeList.clear();
            // Starts clicked at position 0, matching the start value of typeIndex.
            typeList.add(new CourseType(0, "全部", true));
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                CourseType type = CourseType.parse(item);
                typeList.add(type);
            }
            refreshType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    获取列表数据
    */
    void getData(boolean isLoadMore, int typeId) {
        // A fresh load replaces the list, so a failed request leaves the list empty.
        if (isLoadMore) {
            //上划加载时 再次获取数据
            page = page + 1;
        }
        // Each call collects into its own list; for a load-more from page 2, the request below
        // asks for page 3 with limit 10.
        List<Course> got = new ArrayList<>();
        try {
            JSONArray data = App.getInst().getDefaultHttpClient().getCourse(typeId, page, limit).getDataArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                Course course = Course.parse(item);
                got.add(course);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load-more asks for the same page next time.
            if (isLoadMore) {
                page = page - 1;
            }
        }
        // Runs even after a failure, so the refresh and load-more indicators still stop.
        refreshList(isLoadMore, got);
    }

    @Override
    public void onDestroy() {
        //注销广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored; with extras but no "index" key, getInt gives
            // 0 and selects the first entry.
            if (intent.getExtras() != null) {
                //隐藏当前按钮点击样式
                typeList.get(typeIndex).setClicked(false);
                //当前按钮下标
                typeIndex = intent.getExtras().getInt("index");
                // The index must lie within typeList; index 2, for example, picks the second type
                // from the server, since position 0 holds the added entry.
                lastTypeId = typeList.get(typeIndex).getId();
                //显示当前按钮点击样式
                typeList.get(typeIndex).setClicked(true);
                // LocalBroadcastManager delivers on the main thread, so the adapter is notified
                // there.
                typeAdapter.notifyDataSetChanged();
                //获取当前按钮为源的列表数据
                page = 1;
                // page was reset just above so the new type starts from its first page; the false
                // flag makes the result replace the list.
                getData(false, lastTypeId);
            }
        }
    }
}
