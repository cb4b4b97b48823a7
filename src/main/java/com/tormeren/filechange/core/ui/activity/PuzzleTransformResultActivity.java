/*
 * Builds a picture-in-picture video from the first two selected videos through
 * VideoCompat.chat_window, writing a timestamped .mp4 under VIDEO_EDIT_OUTPUT. It passes the first
 * video's duration rounded up to whole seconds. On success it closes the dialog, records the
 * output with type "9", triggers a media scan, opens VideoDetailActivity_ and broadcasts
 * fileChange locally. On failure it closes the dialog and asks for other videos.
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
import java.util.List;

/**
 * 画中画：第二个视频缩小后叠在第一个视频的右上角，长度同第一个视频，结果记入处理记录并打开播放页。
 */
public class PuzzleTransformResultActivity extends FFmpegTransformActivity<List<VideoFile>> {
    TextView tv_doWork, tv_open, tv_share;
    LinearLayout ll_bottom;

    public PuzzleTransformResultActivity() {
        // Sets the base class's select_size to 2, which matches the two-video check in tv_doWork.
        select_size = 2;
    }

    void tv_doWork() {
        // This check runs before onStartTrans, so a selection of zero or one video only shows a
        // prompt. Entries after index 1 are ignored.
        if (data == null || data.size() < 2) {
            showMsg("请选取两个视频");
            return;
        }
        if (onStartTrans()) {
            new File(Constants.VIDEO_EDIT_OUTPUT).mkdirs();
            final String output = Constants.VIDEO_EDIT_OUTPUT + File.separator + System.currentTimeMillis() + ".mp4";
            // Element 3 of the metadata array is parsed as a long and treated as milliseconds,
            // rounded up to whole seconds. For example, 12001 gives (12001+999)/1000 = 13 and
            // 12000 gives 12. A non-numeric value makes Long.parseLong throw here, before any
            // listener exists, after onStartTrans has already returned true.
            long seconds = (Long.parseLong(VideoCompat.getMediaMeta(data.get(0).getPath())[3]) + 999) / 1000;
            // Argument order matters: index 0 is the base video whose length was measured, and
            // index 1 is the one overlaid.
            VideoCompat.chat_window(data.get(0).getPath(), data.get(1).getPath(), output, seconds, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    closeProgressDailog();
                    showMsg("画中画完成，文件已经路径：" + output);
                    // The history row stores the date, the output path, the label and type code
                    // "9", with an empty last field.
                    new CurrencyDaoManager().insert(new VideoItemDbBean(DataUtils.getCurrentDate(), output, "画中画", "9", ""));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)));
                    Intent intent = new Intent(PuzzleTransformResultActivity.this, VideoDetailActivity_.class);
                    intent.putExtra("videourl", output);
                    startActivity(intent);
                    LocalBroadcastManager.getInstance(PuzzleTransformResultActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                }

                @Override
                public void onFailure() {
                    closeProgressDailog();
                    showMsg("画中画失败,请更换视频重试！");
                }

                @Override
                public void onProgress(float v) {
                    Log.d(TAG, "onProgress: " + v);
                }
            });
        }
    }
}
