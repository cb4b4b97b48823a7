/*
 * The prepared listener is installed before the path is set, so looping is already on when
 * preparation completes.
 */
package com.tormeren.filechange.core.ui.activity;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 播放一个视频文件，路径取 extra "videourl"，循环播放。
 */
public class VideoDetailActivity extends BActivity {
    VideoView video_view;
    ImageView local_back_iv;

    void afterView() {
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        video_view.setVideoPath(getIntent().getStringExtra("videourl"));
        video_view.start();
    }

    void local_back_iv() {
        finish();
    }
}
