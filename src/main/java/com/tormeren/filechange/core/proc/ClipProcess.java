/*
 * Plays a video in a loop on a TextureView and crops it to the rectangle picked on a CutView
 * overlay. setVideoPath reads the video's pixel size and resizes the TextureView to the screen
 * width at the video's aspect ratio. When the surface becomes available, initPlayer builds a
 * MediaPlayer on it; destroying the surface releases that player. exec maps the CutView rectangle
 * from view units to video pixels, hands the crop to VideoCompat, and reports start, success with
 * the output path, or failure to the listener. videoWidth and videoHeight stay 0 until
 * setVideoPath runs, so exec before that computes a zero-sized crop.
 */
package com.tormeren.filechange.core.proc;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.ui.activity.FFmpegTransformActivity;
import com.tormeren.filechange.core.ui.utils.Util;
import com.tormeren.filechange.core.ui.view.CutView;

import java.io.File;

public class ClipProcess {
    final String TAG = ClipProcess.class.getSimpleName();
    TextureView textureView;
    CutView cv_video;
    Activity activity;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    MediaPlayer mediaPlayer;
    FFmpegTransformActivity.EditResultListener listener;
    String videoPath;
    int videoWidth;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        initVideoSize();
    }

    int videoHeight;
    private boolean player_initiated = false;

    public ClipProcess(Activity activity,
                       TextureView textureView,
                       CutView cv_video,
                       FFmpegTransformActivity.EditResultListener listener
    ) {
        this.activity = activity;
        this.textureView = textureView;
        this.cv_video = cv_video;
        // On every layout pass the TextureView's position is pushed to the CutView as margins, so
        // the cut rectangle stays over the video after any resize done by initVideoSize.
        this.textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "onLayoutChange: ");
                cv_video.setMargin(textureView.getLeft(), textureView.getTop(),
                        textureView.getRight() - textureView.getWidth(),
                        textureView.getBottom() - textureView.getHeight()
                );
            }
        });
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.d(TAG, "onSurfaceTextureAvailable: ");
                // If no path has been set yet, initPlayer returns false and nothing plays until it
                // is called again, because setVideoPath does not start the player.
                initPlayer();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Log.d(TAG, "onSurfaceTextureSizeChanged: ");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.d(TAG, "onSurfaceTextureDestroyed: ");
                if (mediaPlayer != null) {
                    // The player is released and cleared; a fresh initPlayer() call makes a new
                    // one when the surface comes back.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    System.gc();
                }
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        this.listener = listener;
    }

    /**
     * Both reads from the CutView happen at call time, so the crop uses whatever rectangle is
     * showing when exec is called.
     */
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


        // Edges become fractions of the cut view's size. For example, left 100 and right 400 on a
        // rect width of 500 give rateL 0.2 and widthRate 0.6; on a 1920-wide video that is a crop
        // width of 1152 starting at x 384.
        float rateL = left / cb_width_vw;
        float rateT = top / cb_height_vh;
        float widthRate = right / cb_width_vw - rateL;
        float heightRate = bottom / cb_height_vh - rateT;
        // The int casts truncate toward zero, so fractional pixels are dropped from both size and
        // start.
        int iv_clip_w_vw = (int) (widthRate * videoWidth);
        int iv_clip_h_vh = (int) (heightRate * videoHeight);
        int iv_clip_start_px_vw = (int) (rateL * videoWidth);
        int iv_clip_start_py_vh = (int) (rateT * videoHeight);

        File crop = new File(Constants.VIDEO_EDIT_OUTPUT);
        if (!crop.exists()) {
            crop.mkdirs();
        }
        // Each output file is named by the current time in milliseconds inside the edit output
        // folder.
        outPath = crop.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        Log.d(TAG, "iv_ok: " + outPath);
        VideoCompat.cropVideoSize(videoPath, outPath, iv_clip_w_vw, iv_clip_h_vh, iv_clip_start_px_vw, iv_clip_start_py_vh, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess(outPath);
                // After a successful crop, a media-scan broadcast for the new file lets it show up
                // in media listings.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + outPath);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            }

            @Override
            public void onFailure() {
                listener.onFailed();
            }

            @Override
            public void onProgress(float progress) {

            }

        });
    }

    /**
     * For a 1920x1080 video on a 1080-wide screen with no side margins, the ratio is about 1.778,
     * giving a view of 1080 by 607.
     */
    public void initVideoSize() {
        int screenWidth = Util.getScreenSize(activity).x;
        videoWidth = VideoCompat.getWidth(videoPath);
        videoHeight = VideoCompat.getHeight(videoPath);

        float ratioOfVideo = videoWidth * 1.0f / videoHeight;
        // The cast requires the TextureView's parent to be a RelativeLayout; any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        params.width = screenWidth - params.leftMargin - params.rightMargin;
        params.height = (int) (params.width / ratioOfVideo);
        textureView.setLayoutParams(params);
    }

    /**
     * Returns false when there is no surface or path, or when setup throws. Returns true once
     * asynchronous preparation has started; playback begins later in onPrepared.
     */
    public boolean initPlayer() {
        if (textureView.getSurfaceTexture() == null || videoPath == null) {
            Log.d(TAG, "initPlayer: surface view null or path null");
            return false;
        }
        // A repeat call only logs; the existing player is still replaced below.
        if (player_initiated) {
            Log.d(TAG, "initPlayer: player_initiated");
        }
        player_initiated = true;
        try {
            Log.d(TAG, "initPlayer: ");
            // An earlier player is released before a new one is created, so only one player holds
            // the surface.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            Surface surface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
            surface.release(); // the player holds its own reference to the surface
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared: ");
                    // start is deferred to this callback because prepareAsync returns before the
                    // player is ready.
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "initPlayer: ", e);
            return false;
        }

        return true;
    }
}
