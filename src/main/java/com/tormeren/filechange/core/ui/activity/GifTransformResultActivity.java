/*
 * Turns one picked video into a GIF under Constants.VIDEO_EDIT_OUTPUT. tv_doWork shows a progress
 * dialog and starts VideoCompat.generateGif. The listener closes the dialog and reports the
 * outcome, and on success it records and announces the file. select_size stays 1, so data is a
 * single VideoFile.
 */
package com.tormeren.filechange.core.ui.activity;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.utils.DataUtils;

import java.io.File;

/**
 * 视频转GIF：把选中的视频做成半尺寸、每秒 15 帧的 GIF，结果记入处理记录。
 */
public class GifTransformResultActivity extends FFmpegTransformActivity<VideoFile> {
    TextView tv_doWork, tv_open, tv_share;
    LinearLayout ll_bottom;

    void tv_doWork() {
        if (data != null && onStartTrans()) {
            new File(Constants.VIDEO_EDIT_OUTPUT).mkdirs();
            // The file is named by the current time in milliseconds, so runs started in different
            // milliseconds write different files.
            final String output = Constants.VIDEO_EDIT_OUTPUT + File.separator + System.currentTimeMillis() + ".gif";
            VideoCompat.generateGif(data.getPath(), output, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // The `_` subclass hands these dialog and toast calls to the main thread, so
                    // the listener can call them from any thread.
                    closeProgressDailog();
                    showMsg("GIF已生成，文件已经路径：" + output);
                    // Stores the date, the output path, the function name, type "4" and an empty
                    // image path in the processing records.
                    new CurrencyDaoManager().insert(new VideoItemDbBean(DataUtils.getCurrentDate(), output, "视频转GIF", "4", ""));
                    // Asks the media scanner to index the new file so galleries can list it. The
                    // local broadcast then tells listeners on Constants.fileChange that files
                    // changed.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)));
                    LocalBroadcastManager.getInstance(GifTransformResultActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                }

                @Override
                public void onFailure() {
                    closeProgressDailog();
                    showMsg("GIF生成失败,请更换视频重试！");
                }

                @Override
                public void onProgress(float v) {
                    // Progress is only logged; the dialog shows no percentage.
                    Log.d(TAG, "onProgress: " + v);
                }
            });
        }
    }
}
