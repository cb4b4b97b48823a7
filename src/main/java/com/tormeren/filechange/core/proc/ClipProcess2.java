/*
 * Removes a logo from a rectangle of a video chosen on a CutView2 overlay by running
 * VideoCompat.delogo over the video. exec re-reads the video's width and height from getMediaMeta
 * and maps the rectangle from view units to video pixels. It then keeps the region one pixel
 * inside the frame edges and writes to a file named by the current time. On success it notifies
 * the listener, sends a media-scan broadcast and records the source and output paths through
 * AppUtils.saveToDb; on failure it calls onFailed.
 */
package com.tormeren.filechange.core.proc;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.ui.activity.FFmpegTransformActivity;
import com.tormeren.filechange.core.ui.utils.Util;
import com.tormeren.filechange.core.ui.view.CutView2;

import java.io.File;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;

public class ClipProcess2 {
    final String TAG = ClipProcess2.class.getSimpleName();
    CutView2 cv_video;
    Activity activity;

    FFmpegTransformActivity.EditResultListener listener;
    String videoPath;
    int videoWidth;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        initVideoSize();
    }

    int videoHeight;
    private boolean player_initiated = false;
    VideoView videoView;

    public ClipProcess2(Activity activity,
                        CutView2 cv_video,
                        FFmpegTransformActivity.EditResultListener listener
    ) {
        this.activity = activity;
        this.cv_video = cv_video;
        this.listener = listener;
    }

    public void exec() {
        String outPath;
        listener.onStart();
        float[] fs = cv_video.getCutArr();
        float left = fs[0];
        float top = fs[1];
        float right = fs[2];
        float bottom = fs[3];

        int cb_width_vw = cv_video.getRectWidth();
        int cb_height_vh = cv_video.getRectHeight();

        // The metadata array is read as width then height in decimal text; Integer.parseInt throws
        // NumberFormatException if either is not a number, before onStart's counterpart callbacks
        // can fire.
        String[] size = VideoCompat.getMediaMeta(videoPath);
        videoWidth = Integer.parseInt(size[0]);
        videoHeight = Integer.parseInt(size[1]);

        // Example: a 500x300 cut view with left 100, right 300, top 30 and bottom 90 on a
        // 1920x1080 video gives a 768x216 region at x 384, y 108.
        int delogo_w = (int) ((right - left) * videoWidth / cb_width_vw);
        int delogo_h = (int) ((bottom - top) * videoHeight / cb_height_vh);
        int delogo_start_px = (int) (left / cb_width_vw * videoWidth);
        int delogo_start_py = (int) (top / cb_height_vh * videoHeight);
        // A start of 0 is moved to 1 on each axis, and the region is cut to end before the last
        // column and row: delogo needs one pixel of the frame on every side of it.
        if (delogo_start_px == 0) {
            delogo_start_px = 1;
        }
        if (delogo_start_py == 0) {
            delogo_start_py = 1;
        }
        // Clamping keeps the region's far edge at least one pixel short of the frame edge; with
        // start 1 on a 1920-wide video the width is capped at 1918.
        delogo_w = Math.min(delogo_w, videoWidth - 1 - delogo_start_px);
        delogo_h = Math.min(delogo_h, videoHeight - 1 - delogo_start_py);
        // The current playback position is read only for the log line below.
        long playTime = MediaPlayerManager.instance().getCurrentPositionWhenPlaying();
        Log.d(TAG, "cropWidth:" + delogo_w);
        Log.d(TAG, "cropHeight:" + delogo_h);
        Log.d(TAG, "x:" + delogo_start_px);
        Log.d(TAG, "y:" + delogo_start_py);
        Log.d(TAG, "now:" + playTime);

        File crop = new File(Constants.VIDEO_EDIT_OUTPUT);
        if (!crop.exists()) {
            crop.mkdirs();
        }
        outPath = crop.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        Log.d(TAG, "iv_ok: " + outPath);

        VideoCompat.delogo(videoPath, 0L, delogo_start_px, delogo_start_py, delogo_w, delogo_h, false, outPath, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess(outPath);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + outPath);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
                AppUtils.saveToDb(videoPath,
                        outPath, 0);

            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                listener.onFailed();
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "onProgress: ");
            }
        });
    }

    /**
     * The sizes read here are replaced by the metadata values when exec runs.
     */
    public void initVideoSize() {
        int screenWidth = Util.getScreenSize(activity).x;
        videoWidth = VideoCompat.getWidth(videoPath);
        videoHeight = VideoCompat.getHeight(videoPath);
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }
}
