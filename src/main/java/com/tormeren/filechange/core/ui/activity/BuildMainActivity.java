package com.tormeren.filechange.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.db.DbManager;
import com.tormeren.filechange.core.ui.fragment.BuildFragment_;
import com.tormeren.filechange.core.ui.fragment.MyFragment_;
import com.tormeren.filechange.core.ui.fragment.VideoManagerFragment_;
import com.tormeren.filechange.core.ui.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具版主界面，标签栏Activity：0 工具（BuildFragment_），1 视频管理（VideoManagerFragment_），
 * 2 我的（MyFragment_）。本地广播 "com.build.bottom"（extra "index"）切换标签；从别的页面回来时，
 * App.isVideoManage 打开视频管理，App.isMy 打开我的（App.isVip 由 MyFragment 打开 VIP 页）。
 */
public class BuildMainActivity extends BActivity {
    FrameLayout fragments;
    View view_title_bg;
    LinearLayout ll_tab1, ll_tab2, ll_tab3;
    ImageView imageview_icon, imageview_icon2, imageview_icon3;
    TextView tvtab1, tvtab2, tvtab3;

    List<Fragment> frags = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private BroadcastReceiver bottomReceiver;

    void Afterview() {
        Fresco.initialize(this);
        DbManager.getInstance().initDb(this);
        fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            frags.add(null);
        }
        setTabImage(0);
        view_title_bg.setBackgroundColor(getResources().getColor(R.color.shenlan1));
        //校验相关权限
        if (!AppUtils.hasPermissions(this, App.PERMISSIONS_REQUIRED)) {
            ActivityCompat.requestPermissions(this, App.PERMISSIONS_REQUIRED, 1);
        }
        // 设置状态栏高度
        if (StatusBarUtil.getStatusBarHeight2(this) > 0) {
            fragments.setPadding(0, StatusBarUtil.getStatusBarHeight2(this), 0, 0);
            view_title_bg.setVisibility(View.VISIBLE);
        }
        bottomReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int index = intent.getIntExtra("index", 0);
                if (index == 1 || index == 2) {
                    setTabImage(index);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(bottomReceiver, new IntentFilter("com.build.bottom"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.getInst().isVideoManage) {
            App.getInst().isVideoManage = false;
            setTabImage(1);
        } else if (App.getInst().isMy) {
            App.getInst().isMy = false;
            setTabImage(2);
        }
    }

    private void setFragment(int i) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment f : frags) {
            if (f != null) {
                fragmentTransaction.hide(f);
            }
        }
        if (frags.get(i) == null) {
            Fragment newfragment = i == 0 ? new BuildFragment_() : i == 1 ? new VideoManagerFragment_() : new MyFragment_();
            frags.set(i, newfragment);
            fragmentTransaction.add(R.id.fragments, newfragment);
        } else {
            fragmentTransaction.show(frags.get(i));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void setTabImage(int i) {
        setFragment(i);
        imageview_icon.setBackgroundResource(i == 0 ? R.drawable.homepageicon_select : R.drawable.homepageicon_unselect);
        imageview_icon2.setBackgroundResource(i == 1 ? R.drawable.myworks_select : R.drawable.myworks_unselect);
        imageview_icon3.setBackgroundResource(i == 2 ? R.drawable.current_select : R.drawable.current_unselect);
        tvtab1.setTextColor(getColor(i == 0 ? R.color.shenlan1 : R.color.nainaihui));
        tvtab2.setTextColor(getColor(i == 1 ? R.color.shenlan1 : R.color.nainaihui));
        tvtab3.setTextColor(getColor(i == 2 ? R.color.shenlan1 : R.color.nainaihui));
    }

    public void ll_tab1() {
        setTabImage(0);
    }

    public void ll_tab2() {
        setTabImage(1);
    }

    public void ll_tab3() {
        setTabImage(2);
    }

    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomReceiver);
        }
    }
}
