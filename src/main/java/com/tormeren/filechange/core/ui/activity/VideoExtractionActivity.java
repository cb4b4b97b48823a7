/*
 * Extraction screen: on the tv_doWork click it runs VideoCompat.demuxer on the loaded video into a
 * timestamped .mp4, then records and announces the result. Its view fields are assigned and its
 * click methods are wired by the VideoExtractionActivity_ subclass.
 */
package com.tormeren.filechange.core.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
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

public class VideoExtractionActivity extends FFmpegTransformActivity<VideoFile> {
    final String TAG = VideoExtractionActivity.class.getSimpleName();
    ImageView local_back_iv;
    TextView tv_doWork;
    TextView tv_open;
    TextView tv_share;
    LinearLayout ll_bottom;

    /**
     * Does nothing unless data is set and onStartTrans() returns true. The check short-circuits,
     * so onStartTrans is not called when data is null.
     */
    void tv_doWork() {

        if (data != null && onStartTrans()) {
            // Creates the output folder first so the demuxer can write into it; mkdirs does
            // nothing if the folder already exists.
            new File(Constants.AUDIO_EXT_OUTPUT_DIR).mkdirs();
            // The file name comes from the current time in milliseconds; for example, 123456789
            // gives AUDIO_EXT_OUTPUT_DIR/123456789.mp4.
            String output = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
            VideoCompat.demuxer(data.getPath(), output, EpEditor.Format.MP4, new OnEditorListener() {

                // Closes the dialog, reports the path, stores a history row dated today, and asks
                // the media scanner to index the file. It then opens VideoDetailActivity_ with the
                // path under "videourl" and notifies local listeners of Constants.fileChange.
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: ");
                    // When this runs as VideoExtractionActivity_, closeProgressDailog and showMsg
                    // post to the main thread, so these callbacks need not run on it.
                    closeProgressDailog();
                    showMsg("提取成功，文件已经路径：" + output);
                    new CurrencyDaoManager().insert(new VideoItemDbBean(DataUtils.getCurrentDate(), output, "视频抽取", "3", ""));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)));

                    Intent intent = new Intent(VideoExtractionActivity.this, VideoDetailActivity_.class);
                    intent.putExtra("videourl", output);
                    startActivity(intent);
                    LocalBroadcastManager.getInstance(VideoExtractionActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                }

                // Clears the dialog and asks the user to try another video; no history row is
                // written on this path.
                @Override
                public void onFailure() {
                    Log.d(TAG, "onFailure: ");
                    closeProgressDailog();
                    showMsg("暂不支持该视频,请更换视频重试！");
                }

                @Override
                public void onProgress(float v) {

                    Log.d(TAG, "onProgress: " + v);
                }
            });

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
