/*
 * Plays one chosen video on a loop with a percent-based seek bar, a running time label and
 * play/pause icons, then hands that video and cv_video to ClipProcess2 for watermark erasing once
 * the user confirms. afterview must run first, because it creates process and the seek bar
 * listener that onFileSelected and btn_cleanwater rely on. onFileSelected loads the file, starts
 * the once-a-second timer that drives setCurrentText, and fills the total duration label. mTimer
 * and timerPaused are shared with the lifecycle methods so ticks stop and restart with the screen.
 * Throughout, iv_start showing means the player is running and iv_pause showing means it is
 * paused.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.proc.ClipProcess2;
import com.tormeren.filechange.core.ui.data.CommonFile;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.dialog.CleanWatermarkDialog;
import com.tormeren.filechange.core.ui.listeners.CleanWatermarkListener;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.tormeren.filechange.core.ui.view.CutView2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.ScaleType;

//视频去水印
public class VideoRemoveWatermarkActivity extends FFmpegTransformActivity<VideoFile> implements ConfirmtextListener, CleanWatermarkListener {
    ImageView local_back_iv;
    TextureView textureView;
    RelativeLayout tl_video;
    TextView tv_starttime;
    SeekBar seek_bar;
    TextView tv_duration;
    Button btn_cleanwater;
    CutView2 cv_video;
    org.salient.artplayer.VideoView vv_video;
    ImageView iv_start, iv_pause;
    Context context;
    /**
     * Metadata for the loaded file; onFileSelected reads index 3 as the length in milliseconds.
     */
    private String[] mediaMeta;
    /**
     * Created in afterview, given the view and path in onFileSelected, and run from the confirm
     * button in btn_cleanwater.
     */
    private ClipProcess2 process;
    Timer mTimer;
    /**
     * Set only when onPause cancelled an existing timer, so onResume knows to start a new one.
     */
    private boolean timerPaused;
    String timePattern = "mm:ss";
    boolean isCompletion = false;

    void afterview() {
        context = this;
        // onStart and onSuccess/onFailed bracket the run with the progress dialog; success sets
        // the app-wide isVideoManage flag and closes this screen, while failure keeps the user
        // here with a retry message.
        process = new ClipProcess2(this, cv_video, new EditResultListener() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String path) {
                closeProgressDailog();
                App.getInst().isVideoManage = true;
                finish();
            }

            @Override
            public void onFailed() {
                closeProgressDailog();
                showMsg("擦除水印失败，请尝试清理内存后重试！");
            }
        });

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because setProgress from setCurrentText also lands here
                // with fromUser false. Progress is a percent: with a 200000 ms video, progress 25
                // seeks to 200000 × 25 / 100 = 50000 ms.
                if (fromUser) {
                    long totalTime = MediaPlayerManager.instance().getDuration();
                    MediaPlayerManager.instance().seekTo((totalTime * progress) / 100);
                    iv_start.setVisibility(View.VISIBLE);
                    iv_pause.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback holds while the thumb is dragged and starts again on release, with the
                // icons showing the paused state in between.
                MediaPlayerManager.instance().pause();
                iv_start.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayerManager.instance().start();
                iv_start.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.GONE);
            }
        });
    }

   //移除水印弹窗
    void showCleanWatermarkFinshDialog() {
        CleanWatermarkDialog dialog = new CleanWatermarkDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Ticks once a second starting at once; each tick reads the player position and updates the
     * label and seek bar. The timer is cancelled in onPause and onDestroy and started again in
     * onResume.
     */
    public void startTime() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                setCurrentText();
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    void setCurrentText() {
        // Runs on every timer tick. Example: a 200000 ms duration gives a divisor of 2001, so
        // position 50000 ms sets progress 50000 / 2001 = 24 and the label to 00:50.
        long currentPosition = MediaPlayerManager.instance().getCurrentPositionWhenPlaying();
        String dateToString = getDateToString(currentPosition, timePattern);
        // milliseconds per percent of the seek bar; +1 keeps the divisor above zero
        long totalTime = (MediaPlayerManager.instance().getDuration() / 100) + 1;
        Log.d(TAG, "setCurrentText: " + currentPosition + "," + totalTime);
        if (totalTime != 0) {
            seek_bar.setProgress((int) (currentPosition / totalTime));
        }
        tv_starttime.setText(dateToString);

    }

    /**
     * Formats a millisecond count through a Date, so 75000 gives 01:15 with mm:ss; since only
     * minutes and seconds are printed, an hour or more wraps back to 00.
     */
    public static String getDateToString(long timestamp, String pattern) {
        Date d = new Date(timestamp);
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(d);
    }



    @Override
    public void textcanner() {

    }

    @Override
    public void textconfirm() {

    }

    @Override
    public void cleanwatercanner() {


    }

    @Override
    public void cleanwaterfinsh() {


    }

    @Override
    void local_back_iv() {
        finish();
    }

    /**
     * The start icon is visible while playing, so tapping it pauses and swaps to the pause icon;
     * iv_pause does the reverse.
     */
    void iv_start() {
        MediaPlayerManager.instance().pause();
        iv_start.setVisibility(View.GONE);
        iv_pause.setVisibility(View.VISIBLE);
    }

    void iv_pause() {
        MediaPlayerManager.instance().start();
        iv_start.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
    }


    void btn_cleanwater() {
        // Playback pauses while the confirm dialog is up. Only the neutral button starts it again,
        // so closing the cancelable dialog with back or an outside tap leaves the player paused.
        MediaPlayerManager.instance().pause();
        iv_start.setVisibility(View.GONE);
        iv_pause.setVisibility(View.VISIBLE);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定");
        builder.setMessage("是否继续？");
        builder.setCancelable(true);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Progress and the outcome come back through the listener built in afterview.
                process.exec();
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                MediaPlayerManager.instance().start();
                iv_start.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.GONE);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onFileSelected(CommonFile file) {
        // An empty path does nothing, so the player, timer and process stay unset.
        if (!TextUtils.isEmpty(file.getPath())) {
            mediaMeta = VideoCompat.getMediaMeta(file.getPath());
            vv_video.setUp(file.getPath());
            vv_video.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTime();
                }
            }).start();
            MediaPlayerManager.instance().setLooping(true);
            MediaPlayerManager.instance().setScreenScale(ScaleType.SCALE_MATCH_PARENT);
            // The value at index 3 must be numeric, otherwise parseLong throws. Example: 125000 ms
            // becomes 125 s, which is 2 minutes and 5 seconds, shown as 02:05.
            long duration = Long.parseLong(mediaMeta[3]) / 1000;
            long minute = duration / 60;
            long second = duration % 60;
            tv_duration.setText(String.format("%02d:%02d", minute, second));
            // Both the view and the path are set again each time a file is selected.
            process.setVideoView(vv_video);
            process.setVideoPath(file.getPath());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A timer that onPause cancelled starts again.
        if (timerPaused) {
            timerPaused = false;
            startTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, which is why onResume goes through
        // startTime to build a new one.
        if (mTimer != null) {
            mTimer.cancel();
            timerPaused = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player bound to this activity and stops the ticks, so no label or seek bar
        // update is scheduled after the screen is gone.
        MediaPlayerManager.instance().releasePlayerAndView(this);
        if (mTimer != null) mTimer.cancel();
    }
}
