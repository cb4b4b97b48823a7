/*
 * Builds a screen with an image banner, a horizontal row of nine tool icons, a list of saved
 * video-editing items read from DbHelper, and five click handlers that lead to other screens.
 * BuildDetailFragment_ binds the views and click handlers and then calls afterView, which fills
 * the banner and the icon row, sets up the clip list, loads it, and registers a local receiver
 * that reloads it. onActivityResult turns the watermark-cleaning result into a "com.build.bottom"
 * broadcast carrying an index. The subclass posts UpRcyClip and UpRcyHot to the UI thread.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.activity.StarPhotoActivity_;
import com.tormeren.filechange.core.ui.activity.VideoAddWaterMarkActivity_;
import com.tormeren.filechange.core.ui.activity.VideoRemoveWatermarkActivity_;
import com.tormeren.filechange.core.ui.activity.WatermarkCleanActivity_;
import com.tormeren.filechange.core.ui.adapter.ClipAdapter;
import com.tormeren.filechange.core.ui.adapter.HotToolAdapter;
import com.tormeren.filechange.core.ui.adapter.ImageAdapter;
import com.tormeren.filechange.core.ui.bean.DataBean;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.tormeren.filechange.core.ui.utils.ActivityRoutaUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BuildDetailFragment extends Fragment {
    Banner banner;
    RecyclerView rcy_hot;
    XRecyclerView rcy_clip;
    /**
     * Drawable resource ids shown by hotToolAdapter; filled in afterView after the adapter is
     * attached.
     */
    List<Integer> list = new ArrayList<>();
    HotToolAdapter hotToolAdapter;
    /**
     * Held by clipAdapter, so setNetData refills it in place.
     */
    List<VideoItem> cliplist = new ArrayList<>();
    ClipAdapter clipAdapter;
    XRecyclerView.LoadingListener loadingListener;
    /**
     * These views and rl_star_photo get click listeners in BuildDetailFragment_, each calling the
     * method of the same name.
     */
    ImageView iv_video_watermark, iv_video_clip_l, iv_video_addwatermark, iv_video_clip_clean_watermark;

    RelativeLayout rl_star_photo;
    private BroadcastReceiver refreshReceiver;

    void iv_video_watermark() {
        Intent intent = new Intent(getActivity(), WatermarkCleanActivity_.class);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    void iv_video_addwatermark() {
        Intent intent = new Intent(getActivity(), VideoAddWaterMarkActivity_.class);
        startActivity(intent);
    }

    void iv_video_clip_clean_watermark() {
        Intent intent = new Intent(getActivity(), VideoRemoveWatermarkActivity_.class);
        startActivity(intent);
    }

    void rl_star_photo() {
        Intent intent = new Intent(getActivity(), StarPhotoActivity_.class);
        startActivity(intent);
    }

    void iv_video_clip_l() {
        ActivityRoutaUtil.GoActivity(getActivity(), 11);
    }

    void afterView() {
        banner.setAdapter(new ImageAdapter(DataBean.getTestData(), getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setBannerGalleryEffect(18, 20);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcy_hot.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotToolAdapter = new HotToolAdapter(list, getActivity());
        rcy_hot.setAdapter(hotToolAdapter);
        // The nine icons are added after setAdapter, so UpRcyHot must follow to show them.
        list.add(R.drawable.video_clip);
        list.add(R.drawable.video_extract);
        list.add(R.drawable.video_get);
        list.add(R.drawable.giftransform);
        list.add(R.drawable.mirrortransform);
        list.add(R.drawable.videosplice);
        list.add(R.drawable.audioadd);
        list.add(R.drawable.pts);
        list.add(R.drawable.puzzle);
        UpRcyHot();
        // initRcy must come before setNetData, which notifies clipAdapter.
        initRcy();
        // The clip list loads here and again on every broadcast to
        // com.tormeren.filechange.refresh.clip.
        setNetData();
        //注册广播
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setNetData();
            }
        };
        // Registered against getContext(); onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("com.tormeren.filechange.refresh.clip"));
    }

    private void initRcy() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setSmoothScrollbarEnabled(true);
        llm.setAutoMeasureEnabled(true);
        rcy_clip.setHasFixedSize(true);
        rcy_clip.setNestedScrollingEnabled(false);
        rcy_clip.setLayoutManager(llm);
        clipAdapter = new ClipAdapter(getActivity(), cliplist);
        rcy_clip.setAdapter(clipAdapter);
        rcy_clip.reset();
        rcy_clip.setPreLoadCount(8);
        // Pull-to-refresh and load-more are both off, so reloads come from afterView and the
        // broadcast, and onLoadMore below does nothing.
        rcy_clip.setPullRefreshEnabled(false);
        rcy_clip.setLoadingMoreEnabled(false);
        //上拉加载下拉刷新
        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                setNetData();
            }

            @Override
            public void onLoadMore() {

            }
        };
        rcy_clip.setLoadingListener(loadingListener);
    }

    private void setNetData() {
        // Reads on the calling thread, which is the main thread both from afterView and from the
        // receiver.
        List<VideoItem> data = DbHelper.queryAllVideoEditing();
        // A null result keeps the current items; an empty list clears them.
        if (data == null) {
            return;
        }
        cliplist.clear();
        cliplist.addAll(data);
        UpRcyClip();
    }

    void UpRcyClip() {
        clipAdapter.notifyDataSetChanged();
        // clipAdapter outlives onDestroyView, but rcy_clip is nulled there, so only the view needs
        // checking.
        if (rcy_clip != null) {
            rcy_clip.stopLoadMore();
            rcy_clip.reset();
        }
    }

    void UpRcyHot() {
        hotToolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 100 is handled; other results, including a cancel, send
        // nothing.
        if (requestCode == 1 && resultCode == 100) {
            //去水印返回
            if (data != null) {
                // A true is_finish_work extra sends index 1; false or missing sends index 2, both
                // on the same action.
                if (data.getBooleanExtra("is_finish_work", false)) {
                    Intent intent = new Intent("com.build.bottom");
                    intent.putExtra("index", 1);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.build.bottom");
                    intent.putExtra("index", 2);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
    }
}
