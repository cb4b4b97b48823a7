/*
 * Mirrors the single selected video held in data through VideoCompat.mirror, writing a new .mp4
 * under VIDEO_EDIT_OUTPUT. On success it closes the progress dialog and saves the output in the
 * history table with type "5". It then asks the media scanner to index the file, opens
 * VideoDetailActivity_ on it and sends the local fileChange broadcast. On failure it only closes
 * the dialog and shows an error.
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
 * 视频镜像：把选中的视频左右翻转，结果记入处理记录并打开播放页。
 */
public class MirrorTransformResultActivity extends FFmpegTransformActivity<VideoFile> {
    TextView tv_doWork, tv_open, tv_share;
    LinearLayout ll_bottom;

    void tv_doWork() {
        // onStartTrans is consulted only when data is non-null; if it returns false, nothing is
        // written or started.
        if (data != null && onStartTrans()) {
            // Creates the output folder and any missing parents; the boolean result is ignored.
            new File(Constants.VIDEO_EDIT_OUTPUT).mkdirs();
            // The name is the current epoch milliseconds plus ".mp4", so two runs within the same
            // millisecond would get the same path.
            final String output = Constants.VIDEO_EDIT_OUTPUT + File.separator + System.currentTimeMillis() + ".mp4";
            VideoCompat.mirror(data.getPath(), output, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    closeProgressDailog();
                    showMsg("镜像完成，文件已经路径：" + output);
                    new CurrencyDaoManager().insert(new VideoItemDbBean(DataUtils.getCurrentDate(), output, "视频镜像", "5", ""));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)));
                    Intent intent = new Intent(MirrorTransformResultActivity.this, VideoDetailActivity_.class);
                    intent.putExtra("videourl", output);
                    startActivity(intent);
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered with it inside this app see it.
                    LocalBroadcastManager.getInstance(MirrorTransformResultActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                }

                @Override
                public void onFailure() {
                    closeProgressDailog();
                    showMsg("视频镜像失败,请更换视频重试！");
                }

                @Override
                public void onProgress(float v) {
                    // Progress is only logged; no progress value reaches the UI.
                    Log.d(TAG, "onProgress: " + v);
                }
            });
        }
    }
}
