/*
 * Lists the app's saved videos in a three-column grid, starts background downloads for any that
 * are not yet downloaded, and supports selecting and deleting them. afterView builds the grid
 * through initRcy and wires the select-all button. setNetData reloads from DbHelper both at that
 * point and on each onResume. Two parallel lists are kept: list holds the VideoItem records that
 * selection and deletion act on, and shown holds the rows handed to the adapter. The select label
 * switches the adapter's select mode and the bottom bar, and showing the fragment again leaves
 * select mode.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.net.HttpUtils;
import com.tormeren.filechange.core.ui.adapter.VideoManagerAdater;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.tormeren.filechange.core.ui.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoManagerFragment extends Fragment {
    TextView tv_select;
    XRecyclerView rcy;

    RelativeLayout rl_bottom;
    ImageView rb_btn_all;

    ImageView iv_clean;

    RelativeLayout rl_create;

    VideoManagerAdater adater;


    XRecyclerView.LoadingListener loadingListener;
    /**
     * Tracks the select-all button state; each click flips it and pushes the new value into every
     * record through selectAll.
     */
    boolean ischeck = false;
    /**
     * Holds the records that selectAll flags and the delete dialog walks; it is rebuilt from the
     * database on every setNetData.
     */
    List<VideoItem> list = new ArrayList<VideoItem>();
    // The adapter shows rows of the event_action shape; each mirrors the VideoItem at its index.
    List<VideoItemDbBean> shown = new ArrayList<VideoItemDbBean>();

    /**
     * Needs all views bound first, because it uses rb_btn_all directly and rcy through initRcy.
     */
    void afterView() {
        initRcy();


        // Starts with the unselected icon, matching the initial false value of ischeck.
        rb_btn_all.setImageResource(R.drawable.ic_radio_unselected);
        rb_btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips ischeck, sets every record's flag to the new value and swaps
                // the icon to match.
                if (!ischeck) {
                    ischeck = true;
                    selectAll(ischeck);
                    rb_btn_all.setImageResource(R.drawable.ic_radio_selected);
                } else {
                    ischeck = false;
                    selectAll(ischeck);
                    rb_btn_all.setImageResource(R.drawable.ic_radio_unselected);

                }
                upadapter(ischeck);
            }
        });
    }

    private void upadapter(boolean ischeck) {


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // adater is created with the view, after attach, so this branch runs only on a later
        // attach. The branch toggles select mode based on the current button text.
        if (adater != null) {
            if (tv_select.getText().toString().equals("选择")) {
                adater.setSelectMode(true);
                tv_select.setText("完成");
                rl_bottom.setVisibility(View.VISIBLE);
            } else if (tv_select.getText().toString().equals("完成")) {
                adater.setSelectMode(false);
                tv_select.setText("选择");
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible; the adapter check skips the case where the
        // view was never built.
        if (!hidden) {
            if (adater != null) {
                adater.setSelectMode(false);
                tv_select.setText("选择");
                rl_bottom.setVisibility(View.GONE);
                adater.notifyDataSetChanged();
            }

        }
    }

    private void initRcy() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(),
                3);
        rcy.setLayoutManager(manager);
        rcy.addItemDecoration(new SpaceItemDecoration(10));
        adater = new VideoManagerAdater(getActivity());
        // The adapter is given shown rather than list, so setNetData must clear and refill this
        // same object instead of replacing it.
        adater.setData(shown);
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
        // First load; onResume loads again, which is harmless because setNetData clears both lists
        // before refilling them.
        setNetData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so records changed since the last load are shown.
        setNetData();
    }

    /**
     * 从数据库加载视频列表，未下载的视频在后台下载
     */
    private void setNetData() {
        // Both lists are cleared and refilled together so their indexes stay aligned.
        list.clear();
        shown.clear();
        List<VideoItem> items = DbHelper.queryAllVideo();
        if (items != null) {
            // Walks the query result from last to first, so a result of A, B, C appears in the
            // grid as C, B, A.
            for (int i = items.size() - 1; i >= 0; i--) {

                final VideoItem item = items.get(i);
                if (!item.isDownloaded()) {
                    // The flag is set before the task is queued, so another pass over this same
                    // object does not queue a second download.
                    if (!item.isDownloading) {
                        item.isDownloading = true;
                        App.getInst().es.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on App's executor and writes to the record's own path,
                                    // which is the same path later handed to the adapter row.
                                    App.getInst().getDefaultHttpClient().downloadVideo(item.getVideoUrl(), new File(item.getPath()), new HttpUtils.DLProcess() {
                                        @Override
                                        public void setMax(long max) {

                                        }

                                        @Override
                                        public void setProcess(long process) {

                                        }

                                        @Override
                                        public void setFinish() {
                                            // On finish, the record is marked as downloaded and
                                            // saved through DbHelper, then a media-scan broadcast
                                            // tells the system about the new file.
                                            item.downloaded = true;
                                            item.isDownloading = false;
                                            DbHelper.updateVideoItem(item);
                                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + item.getPath())));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                list.add(items.get(i));
                // Only the path and the thumbnail are carried into the adapter row; the other
                // constructor arguments are null.
                shown.add(new VideoItemDbBean(null, item.getPath(), null, null, item.videoImage));
            }
        }
        adater.notifyDataSetChanged();
        rcy.stopLoadMore();
        rcy.reset();
        // The create panel is shown only when the database returned no videos, for example after
        // the last one has been deleted.
        if (list.size() == 0) {
            rl_create.setVisibility(View.VISIBLE);
        } else {
            rl_create.setVisibility(View.GONE);
        }
    }


    /**
     * Click handler for tv_select; the label text itself is the state, so the first click enters
     * select mode and shows the bottom bar, and the next click leaves it.
     */
    void tv_select() {
        if (tv_select.getText().toString().equals("选择")) {
            adater.setSelectMode(true);
            tv_select.setText("完成");
            rl_bottom.setVisibility(View.VISIBLE);
        } else if (tv_select.getText().toString().equals("完成")) {
            adater.setSelectMode(false);
            tv_select.setText("选择");
            rl_bottom.setVisibility(View.GONE);
        }
        adater.notifyDataSetChanged();
    }

    void rl_create() {

    }

    /**
     * Sets the flag on every record in list and then redraws the adapter.
     */
    public void selectAll(boolean isslect) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSlected = isslect;
        }
        adater.notifyDataSetChanged();
    }

    //删除
    void iv_clean() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        //设置对话框的标题
        builder.setTitle("删除");
        //设置对话框的内容
        builder.setMessage("确认删除视频？");
        //设置对话框的按钮是否可以取消
        builder.setCancelable(true);
        //创建对话框
        final AlertDialog dialog = builder.create();
        //设置对话框的按钮
        builder.setPositiveButton("删除", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // For each selected record, the file is deleted if it exists, a media-scan
                // broadcast is sent for its path, and its database row is deleted; setNetData then
                // rebuilds both lists from what remains.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSlected) {
                        File file = new File(list.get(i).getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + list.get(i).getPath())));
                        DbHelper.deleteVideo(list.get(i));
                    }
                }
                setNetData();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();

            }
        });

        //显示对话框
        builder.show();


    }


}
