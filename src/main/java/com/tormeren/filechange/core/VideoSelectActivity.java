/*
 * Video picker screen that lists the device's videos in a two-column grid and lets the user tick
 * up to FILE_SELECT_LIMIT of them. It returns the ticked videos to the caller as the
 * "ResultPickVideo" parcelable list. view_init builds the grid and adapter once views are bound,
 * permissionGranted triggers loadData, and the FileCompat callback flattens the directories into
 * the adapter. Confirming with nothing selected opens a ConfirmTextDialog, whose cancel action
 * ends the screen with result code 10086.
 */
package com.tormeren.filechange.core;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.FileSelectActivity;
import com.tormeren.filechange.core.ui.adapter.DividerGridItemDecoration;
import com.tormeren.filechange.core.ui.adapter.VideoListAdapter;
import com.tormeren.filechange.core.ui.data.Directory;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.dialog.ConfirmTextDialog;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.tormeren.filechange.core.ui.listeners.SelectStateListener;
import com.tormeren.filechange.core.ui.utils.FileCompat;
import com.tormeren.filechange.core.ui.utils.FilterResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends FileSelectActivity implements ConfirmtextListener{

    private static final String TAG = VideoSelectActivity.class.getSimpleName();
    /**
     * Folder under the external cache directory. When it does not exist, the screen treats the
     * visit as a first load and shows the loading bar.
     */
    String THUMBNAIL_PATH = "FilePick";
    boolean isNeedFolderList;
    RecyclerView rv_file_list_view;
    VideoListAdapter mAdapter;
    List<Directory<VideoFile>> mAll;
    ProgressBar pb_loading;
    public static final int COLUMN_NUMBER = 3;


    /**
     * Back button: ends the screen with RESULT_CANCELED and no data.
     */
    public void navBtnGb(View view) {
        Log.d(TAG, "navBtnGb: ");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the adapter's selection with RESULT_OK only when at least one video is ticked.
     * Otherwise it shows the dialog and this screen stays open.
     */
    public void navBtnCfm(View view) {
        Log.d(TAG, "navBtnCfm: "+mAdapter.getSelectedItems().size());
        if (mAdapter.getSelectedItems().size()>0)
            Log.d(TAG, "navBtnCfm: "+mAdapter.getSelectedItems().get(0).getPath());
        if (mAdapter.getSelectedItems().size() > 0) {
            Intent resultIntent = new Intent();
            resultIntent.putParcelableArrayListExtra("ResultPickVideo", mAdapter.getSelectedItems());
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            ConfirmTextDialog dialog = new ConfirmTextDialog(this);
            dialog.setListener(this);
            dialog.show();
            dialog.setTitle("您尚未选择视频,请重新选择");
        }
    }


    /**
     * Reads isNeedFolderList and the selection limit (default 1) from the launching intent.
     * pb_loading must already be bound when this runs, because this method sets its visibility.
     */
    void view_init() {
        isNeedFolderList = getIntent().getBooleanExtra("isNeedFolderList", false);
        int maxNum = getIntent().getIntExtra("FILE_SELECT_LIMIT", 1);

        rv_file_list_view = findViewById(R.id.rv_file_list_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_file_list_view.setLayoutManager(gridLayoutManager);
        rv_file_list_view.addItemDecoration(new DividerGridItemDecoration(this));
        mAdapter = new VideoListAdapter(this, true, maxNum);
        rv_file_list_view.setAdapter(mAdapter);
        // The listener ignores selection changes, and navBtnCfm reads the adapter's own selection
        // list instead.
        mAdapter.setSelectStateListener(new SelectStateListener<VideoFile>() {
            @Override
            public void onSelectStateChanged(VideoFile model, boolean selected) {
            }
        });
        // 判断如果是第一次加载，显示loading条
        File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + THUMBNAIL_PATH);
        if (!file.exists()) {
            pb_loading.setVisibility(View.VISIBLE);
        } else {
            pb_loading.setVisibility(View.GONE);
        }

    }

    @Override
    public void permissionGranted() {
        Log.d(TAG, "permissionGranted: ");
        loadData();
    }

    /**
     * When results arrive, the callback hides the loading bar, keeps the directory list in mAll
     * and shows the files of all directories together.
     */
    void loadData() {
        FileCompat.getVideos(this, new FilterResultCallback<VideoFile>() {
            @Override
            public void onResult(List<Directory<VideoFile>> list) {

                pb_loading.setVisibility(View.GONE);
                mAll = list;
                refreshData(list);
                Log.d(TAG, "onResult, size: " + list.size());
            }
        });
    }

    /**
     * Flattens the files of every directory into one list. It then marks each file found by
     * indexOf among the adapter's current selection, so a reload keeps earlier ticks. Selected
     * files that are no longer present are not added back.
     */
    private void refreshData(List<Directory<VideoFile>> directories) {

        List<VideoFile> videoFileList = new ArrayList<>();
        for (Directory<VideoFile> directory : directories) {
            videoFileList.addAll(directory.getFiles());
        }
        List<VideoFile> selected = mAdapter.getSelectedItems();
        for (VideoFile file : selected) {
            int index = videoFileList.indexOf(file);
            if (index != -1) {
                videoFileList.get(index).setSelected(true);
            }
        }
        mAdapter.refresh(videoFileList);

    }

    /**
     * Cancel action of the dialog: leaves with result code 10086 and an empty intent, which the
     * caller can tell apart from RESULT_CANCELED.
     */
    @Override
    public void textcanner() {

        setResult(10086, new Intent());
        finish();
    }

    /**
     * Confirming the dialog does nothing, so the picker stays open for another choice.
     */
    @Override
    public void textconfirm() {

    }
}
