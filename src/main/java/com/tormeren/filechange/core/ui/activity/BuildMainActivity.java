/*
 * Reuses the tab bar of NewMainActivity, filling it with tool-page fragments and new labels. Tab
 * changes come from three places: taps on the bar, a local broadcast received while this screen is
 * alive, and one-shot App flags checked in onResume. The receiver registered in Afterview stays
 * active until onDestroy.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.ui.fragment.BuildFragment_;
import com.tormeren.filechange.core.ui.fragment.MyFragment_;
import com.tormeren.filechange.core.ui.fragment.VideoManagerFragment_;

/**
 * 工具版主界面，与 NewMainActivity 同样的标签栏：0 工具（BuildFragment_），1 视频管理
 * （VideoManagerFragment_），2 我的（MyFragment_）。本地广播 "com.build.bottom"（extra "index" 1 或 2）
 * 切换标签；从别的页面回来时，App.isVideoManage 打开视频管理，App.isMy 打开我的（App.isVip 由
 * MyFragment 打开 VIP 页）。
 */
public class BuildMainActivity extends NewMainActivity {
    private BroadcastReceiver bottomReceiver;

    @Override
    Fragment newTab(int i) {
        // Any index other than 0 or 1 yields MyFragment_.
        return i == 0 ? new BuildFragment_() : i == 1 ? new VideoManagerFragment_() : new MyFragment_();
    }

    @Override
    void Afterview() {
        super.Afterview();
        tvtab1.setText("工具");
        tvtab2.setText("视频管理");
        tvtab3.setText("我的");
        bottomReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing index counts as 1. Any value other than 1, not only 2, opens the third
                // tab.
                if (intent.getIntExtra("index", 1) == 1) {
                    ll_tab2();
                } else {
                    ll_tab3();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(bottomReceiver, new IntentFilter("com.build.bottom"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before the switch so it acts only once. If both flags are set, only
        // the video manager opens now, and isMy waits for the next resume.
        if (App.getInst().isVideoManage) {
            App.getInst().isVideoManage = false;
            ll_tab2();
        } else if (App.getInst().isMy) {
            App.getInst().isMy = false;
            ll_tab3();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when Afterview never ran, in which case nothing was registered.
        if (bottomReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomReceiver);
        }
    }
}
