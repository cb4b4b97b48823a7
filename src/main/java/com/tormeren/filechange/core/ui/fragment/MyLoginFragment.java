/*
 * Shows the account page in one of two states, driven by App's current user. With a user, it shows
 * the name, the avatar and a pull-to-refresh list of course records fetched over HTTP. Without
 * one, it shows the login entry. initWithUserStatus applies the state and registers two local
 * receivers: one for "user_state_refresh", which reapplies the state, and one for "com.outlogin",
 * which switches to the logged-out views. The view-named methods open activities, or ask the
 * parent MyFragment to switch pages through "com.login.replace" broadcasts. onDestroy unregisters
 * both receivers.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.data.User;
import com.tormeren.filechange.core.ui.activity.WebViewActivity_;
import com.tormeren.filechange.core.ui.adapter.BuildCourseDetailAdapter;
import com.tormeren.filechange.core.ui.demo.LoginActivity_;
import com.tormeren.filechange.core.ui.listeners.CouresDetailListener;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyLoginFragment extends Fragment {
    final String TAG = MyLoginFragment.class.getSimpleName();
    RelativeLayout rl_wx_login;
    RelativeLayout rl_video_manager;
    TextView tv_show_name;
    TextView tv_login;
    TextView tv_video;
    ImageView iv_setting;
    SimpleDraweeView sw_mylogin_icon;
    XRecyclerView xrcy;
    TextView tv_nodata;
    ImageView iv_wx_login;
    ImageView rl_vip;
    TextView tv_yonghu;
    TextView tv_yinsi;
    private App app = App.getInst();
    BuildCourseDetailAdapter clipAdapter;
    XRecyclerView.LoadingListener loadingListener;
    /**
     * view_status holds one of these two values. It starts as USER_NOT_LOGIN and is set by
     * initWithUserStatus and by the logout receiver.
     */
    public final int USER_NOT_LOGIN = 0;
    public final int USER_LOGIN = 1;
    private int view_status = 0;
    private User user;

    //用户退出
    public class MyLoginFragmentOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the views into the logged-out state directly, without rereading the user from
            // App, and hides the course list area.
            rl_wx_login.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            sw_mylogin_icon.setImageURI("");
            sw_mylogin_icon.setBackground(getActivity().getDrawable(R.drawable.wx_mylogin_icon));
            tv_login.setVisibility(View.VISIBLE);
            rl_video_manager.setVisibility(View.GONE);
            tv_show_name.setText("用 户 登 录");
            view_status = USER_NOT_LOGIN;
        }
    }

    /**
     * Each "user_state_refresh" broadcast reruns initWithUserStatus, which rebuilds the views from
     * the current user.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: user state refresh");
            onUserStateChanged();
        }
    };

    void onUserStateChanged() {
        initWithUserStatus();
    }

    /**
     * Every call registers br and the logout receiver again in place of the earlier registration;
     * the refresh broadcast calls this method, and onDestroy unregisters both.
     */
    void initWithUserStatus() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_state_refresh");
        // Unregistering first means repeated calls leave at most one registration of br.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(br, intentFilter);


        initBroadcast();
        // A non-null user from App selects the logged-in layout. A null user selects the login
        // prompt.
        user = app.getUser_2();
        if (user != null) {
            Log.d(TAG, "initWithUserStatus: user login");
            tv_show_name.setText(user.getNickname());
            tv_login.setVisibility(View.GONE);
            sw_mylogin_icon.setImageURI(user.getHeadimgurl());
            rl_video_manager.setVisibility(View.VISIBLE);
            rl_wx_login.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);
            tv_video.setTextColor(getResources().getColor(R.color.Black));
            view_status = USER_LOGIN;
            // Builds the list and starts the first fetch. This runs on every refresh that finds a
            // user.
            initRcy();
        } else {
            Log.d(TAG, "initWithUserStatus: user not login");
            rl_wx_login.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            sw_mylogin_icon.setBackground(getActivity().getDrawable(R.drawable.wx_mylogin_icon));
            tv_login.setVisibility(View.VISIBLE);
            rl_video_manager.setVisibility(View.GONE);
            view_status = USER_NOT_LOGIN;
        }
    }

    /**
     * Creates a new adapter over cliplist on each call, so a repeat login refresh replaces the
     * earlier adapter and its listener.
     */
    private void initRcy() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        xrcy.setLayoutManager(manager);
        clipAdapter = new BuildCourseDetailAdapter(getActivity(), cliplist);
        // A course that needs VIP routes to rl_vip. That method asks MyFragment for the VIP page,
        // or shows a toast when no user is logged in.
        clipAdapter.setlistener(new CouresDetailListener() {
            @Override
            public void CouresNotSuperVip() {
                rl_vip();
            }
        });
        xrcy.setAdapter(clipAdapter);
        xrcy.reset();
        xrcy.setPreLoadCount(8);
        // Pull-to-refresh reloads through setNetData. Load-more is disabled, so onLoadMore is left
        // empty.
        xrcy.setPullRefreshEnabled(true);
        xrcy.setLoadingMoreEnabled(false);
        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                setNetData();
            }

            @Override
            public void onLoadMore() {
            }
        };
        xrcy.setLoadingListener(loadingListener);
        setNetData();
    }

    MyLoginFragmentOutReceiver mBroadcastReceiver;

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.outlogin");
        // Drops the receiver from the previous call before creating a new one, so only the newest
        // logout receiver stays registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = new MyLoginFragmentOutReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }


    void setNetData() {
        try {
            // The request runs on the calling thread; any failure, including a null data array, is
            // caught and printed, leaving the list unchanged.
            JSONArray jsonArray = App.getInst().getDefaultHttpClient().courseRecordList().getDataArray();
            // The list is replaced only after the request succeeds, so a failed request keeps the
            // old entries.
            List<Course> courses = new ArrayList<>();
            // Each array element's "course" object becomes one Course, in array order. For
            // example, a three-element array gives three courses, which refreshList then shows.
            for (int i = 0; i < jsonArray.length(); i++) {
                Course course = Course.parse(jsonArray.optJSONObject(i).optJSONObject("course"));
                courses.add(course);
            }
            refreshList(courses);
        } catch (Exception e) {
            e.printStackTrace();
            refreshList(new ArrayList<>(cliplist)); // keeps the old entries and stops the spinner
        }
    }

    void refreshList(List<Course> courses) {
        // Takes the new rows on the UI thread, where the adapter reads cliplist. Also ends the
        // refresh and load-more indicators so the list stops showing its spinner.
        cliplist.clear();
        cliplist.addAll(courses);
        clipAdapter.notifyDataSetChanged();
        xrcy.stopRefresh();
        xrcy.stopLoadMore();
    }

    List<Course> cliplist = new ArrayList<>();

    void iv_setting() {
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type", "setting");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    void rl_vip() {
        // Only a logged-in user may ask the parent for the VIP page.
        if (App.getInst().getUser_2() != null) {
            Intent intent = new Intent();
            intent.setAction("com.login.replace");
            intent.putExtra("type", "vip");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    void rl_wx_login() {
        // Opens the login screen. tv_login does the same by delegating here.
        startActivity(new Intent(getActivity(), LoginActivity_.class));
    }

    void tv_login() {
        rl_wx_login();
    }

    void tv_yonghu() {
        // The title and url extras tell WebViewActivity_ what to display. tv_yinsi below does the
        // same for its own page.
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "https://docs.example/user-agreement");
        startActivity(intent);
    }

    void tv_yinsi() {
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "https://docs.example/privacy-policy");
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers that initWithUserStatus registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
    }
}
