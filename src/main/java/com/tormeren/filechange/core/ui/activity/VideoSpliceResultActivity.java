/*
 * Joins the selected videos into one MP4 through VideoCompat.splice when tv_doWork runs. On
 * success it closes the progress dialog and records the output in the database. It also tells the
 * media scanner and local listeners of Constants.fileChange about the file and opens it in
 * VideoDetailActivity_. On failure it closes the progress dialog and shows a message.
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

//拼接
public class VideoSpliceResultActivity extends FFmpegTransformActivity<List<VideoFile>>  {
    TextView tv_doWork, tv_open, tv_share;
    LinearLayout ll_bottom;

    public VideoSpliceResultActivity() {
        // Sets the parent's select_size to 5 for this screen.
        select_size = 5;
    }

    void tv_doWork() {
        // Stops when the parent's onStartTrans returns false; mkdirs simply returns false when the
        // directory already exists.
        if (!onStartTrans()) return;
        new File(Constants.AUDIO_EXT_OUTPUT_DIR).mkdirs();
        // The name is the current time in milliseconds plus .mp4, placed under the audio output
        // directory constant.
        final String output = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
        // At least two videos are needed; paths are copied in list order.
        if (data != null && data.size() > 1) {
            String[] paths = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                paths[i] = data.get(i).getPath();
            }
            VideoCompat.splice(paths, output, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: ");
                    showMsg("视频拼接完成，文件已经路径：" + output);
                    closeProgressDailog();
                    CurrencyDaoManager manager=new CurrencyDaoManager();
                    // Stores the current date, the output path, a label, type code "6" and an
                    // empty last field.
                    manager.insert(new VideoItemDbBean(DataUtils.getCurrentDate(), output, "视频拼接", "6",""));
                    // The scan broadcast lets the system media index pick up the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)));
                    Intent intent = new Intent( VideoSpliceResultActivity.this, VideoDetailActivity_. class);
                    intent.putExtra("videourl", output);
                    startActivity(intent);
                    // Notifies local receivers of Constants.fileChange that the files changed.
                    LocalBroadcastManager.getInstance( VideoSpliceResultActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                }

                @Override
                public void onFailure() {
                    Log.d(TAG, "onFailure: ");
                    closeProgressDailog();
                    showMsg("视频拼接失败！请选择其他视频重试");
                }

                @Override
                public void onProgress(float progress) {
                    // Progress is only logged; the dialog shows no percentage.
                    Log.d(TAG, "onProgress: " + progress);
                }
            });
        } else {
            showMsg("请最少选取1个视频");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
