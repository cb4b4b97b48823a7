/*
 * Screen for cropping a video: a ClipProcess owns the player on textureView and reads the crop box
 * from the cv_video overlay. Choosing a file sets the path, measures the video and starts
 * playback. The ratio buttons reshape the overlay, and iv_ok runs the crop, reporting back through
 * the listener built in afterview. process is created only in afterview, so every other method
 * needs that hook to have run first.
 */
package com.tormeren.filechange.core.ui.activity;

import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.proc.ClipProcess;
import com.tormeren.filechange.core.ui.data.CommonFile;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.view.CutView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 视频裁剪
 */
@EActivity(R.layout.activity_video_clip_2)
public class VideoCilpActivity extends FFmpegTransformActivity<VideoFile> {
    final String TAG = VideoCilpActivity.class.getSimpleName();

    @ViewById
    TextView rl_finish;
    @ViewById
    TextureView textureView;

    @ViewById
    CutView cv_video;
    @ViewById
    ImageView iv_1;
    @ViewById
    ImageView iv_16;
    @ViewById
    ImageView iv_3;
    @ViewById
    ImageView iv_9;
    @ViewById
    ImageView iv_ok;
    @ViewById
    ImageView iv_ziyou;
    /**
     * Holds the crop box numbers fed to setWidthAndHeith; it starts all zero and is filled from
     * the overlay on the first ratio tap, after which cv[0] is 79 and the overlay is never read
     * again.
     */
    float[] cv = new float[5];

    private ClipProcess process;

    @Override
    @AfterViews
    void afterview() {
        // The listener handles a crop's whole course: it shows progress on start, records the
        // output, reports and closes the dialog on success, and only reports and closes on
        // failure.
        process = new ClipProcess(this, textureView, cv_video, new EditResultListener() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String path) {
                AppUtils.saveToDb(path, path, 0);
                showMsg("编辑成功！");
                closeProgressDailog();
                // On success the player switches to the output file, so the user sees the cropped
                // video.
                resetViewPlay(path);
            }

            @Override
            public void onFailed() {
                showMsg("编辑失败！");
                closeProgressDailog();
            }
        });


    }

    void resetViewPlay(String outpath) {
        // A failure while reloading is only logged; the success message has already been shown and
        // the dialog closed.
        try {
            process.setVideoPath(outpath);
            process.initPlayer();
        } catch (Exception e) {
            Log.e(TAG, "onSuccess: ", e);
        }
    }

    @Override
    @Click
    void rl_close() {
        finish();
    }

    @Override
    @Click
    void iv_ok() {
        // Crops using the overlay's current box; the outcome arrives through the listener set up
        // in afterview.
        process.exec();
    }

    @Click
    void iv_ziyou() {
        setSelect(1);
    }

    @Click
    void iv_1() {
        setSelect(2);
    }

    @Click
    void iv_3() {

        setSelect(3);
    }

    @Click
    void iv_9() {

        setSelect(4);
    }

    @Click
    void iv_16() {

        setSelect(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The media player exists only after initPlayer has run, so it is null before a file is
        // chosen and after the surface has gone.
        if (process.getMediaPlayer() != null) process.getMediaPlayer().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (process.getMediaPlayer() != null) process.getMediaPlayer().pause();
    }

    @Override
    public void onFileSelected(CommonFile item) {
        // The order matters: initVideoSize needs the path, and the player is started only after
        // the size is known.
        process.setVideoPath(item.getPath());
        process.initVideoSize();
        process.initPlayer();
    }

    private void setSelect(int i) {
        // Fills cv from the overlay only on the first tap, because cv[0] starts at 0, then fixes
        // its first two entries at 79 so later taps reuse the same base.
        if (cv[0] == 0) {
            cv = cv_video.getCutArr2();
            cv[0] = 79;
            cv[1] = 79;
        }
        switch (i) {
            case 1://自由
                iv_ziyou.setImageDrawable(getDrawable(R.drawable.video_ziyou_s));
                iv_1.setImageDrawable(getDrawable(R.drawable.video_1_n));
                iv_3.setImageDrawable(getDrawable(R.drawable.video_3_n));
                iv_9.setImageDrawable(getDrawable(R.drawable.video_9_n));
                iv_16.setImageDrawable(getDrawable(R.drawable.video_16_n));
                // Free mode passes cv[3] as it is, while every other mode works out the fourth
                // value from cv[2].
                cv_video.setWidthAndHeith(cv[0], cv[1], cv[2], cv[3]);
                break;
            case 2://1:1
                iv_ziyou.setImageDrawable(getDrawable(R.drawable.video_ziyou_n));
                iv_1.setImageDrawable(getDrawable(R.drawable.video_1_s));
                iv_3.setImageDrawable(getDrawable(R.drawable.video_3_n));
                iv_9.setImageDrawable(getDrawable(R.drawable.video_9_n));
                iv_16.setImageDrawable(getDrawable(R.drawable.video_16_n));
                cv_video.setWidthAndHeith(cv[0], cv[1], cv[2], cv[2]);
                break;
            case 3://3:4
                iv_ziyou.setImageDrawable(getDrawable(R.drawable.video_ziyou_n));
                iv_1.setImageDrawable(getDrawable(R.drawable.video_1_n));
                iv_3.setImageDrawable(getDrawable(R.drawable.vide0_3_s));
                iv_9.setImageDrawable(getDrawable(R.drawable.video_9_n));
                iv_16.setImageDrawable(getDrawable(R.drawable.video_16_n));
                // The fourth value comes from cv[2] and the ratio: with cv[2] = 300, 3:4 gives 300
                // / 3 * 4 = 400, 9:16 gives about 533.3 and 16:9 gives 168.75; 1:1 passes cv[2]
                // for both.
                cv_video.setWidthAndHeith(cv[0], cv[1], cv[2], cv[2] / 3 * 4);

                break;
            case 4://9:16
                iv_ziyou.setImageDrawable(getDrawable(R.drawable.video_ziyou_n));
                iv_1.setImageDrawable(getDrawable(R.drawable.video_1_n));
                iv_3.setImageDrawable(getDrawable(R.drawable.video_3_n));
                iv_9.setImageDrawable(getDrawable(R.drawable.video_9_s));
                iv_16.setImageDrawable(getDrawable(R.drawable.video_16_n));
                cv_video.setWidthAndHeith(cv[0], cv[1], cv[2], cv[2] / 9 * 16);
                break;
            case 5://16:9
                iv_ziyou.setImageDrawable(getDrawable(R.drawable.video_ziyou_n));
                iv_1.setImageDrawable(getDrawable(R.drawable.video_1_n));
                iv_3.setImageDrawable(getDrawable(R.drawable.video_3_n));
                iv_9.setImageDrawable(getDrawable(R.drawable.video_9_n));
                iv_16.setImageDrawable(getDrawable(R.drawable.video_16_s));
                cv_video.setWidthAndHeith(cv[0], cv[1], cv[2], cv[2] / 16 * 9);
                break;
        }

    }

}
