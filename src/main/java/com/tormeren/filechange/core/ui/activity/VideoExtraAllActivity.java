/*
 * Hosts a video editor with four modes: clip, speed change, audio mixing, and a re-encode that
 * gives the file a different MD5. Each mode writes a new MP4 and then makes that file the working
 * video. index picks the mode: setIndex updates the title and panels, and iv_ok dispatches to
 * ClipProcess.exec, pts, addAudio or md5trans. All four report through editResultListener, which
 * records the result, deletes the previous working file, replaces data with the output and
 * restarts playback, so edits chain on each other's output. rl_finish saves the latest file and
 * closes, while the close dialog's confirm saves the raw path instead.
 */
package com.tormeren.filechange.core.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.proc.ClipProcess;
import com.tormeren.filechange.core.ui.data.CommonFile;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.dialog.ConfirmTextDialog;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.tormeren.filechange.core.ui.utils.FileInfoUtils;
import com.tormeren.filechange.core.ui.view.CutView;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

// 剪辑功能
public class VideoExtraAllActivity extends FFmpegTransformActivity<VideoFile> implements ConfirmtextListener {


    final String TAG = VideoExtraAllActivity.class.getSimpleName();
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.rl_close)
    RelativeLayout rl_close;
    @BindView(R.id.rl_finish)
    TextView rl_finish;
    @BindView(R.id.tv_show_name)
    TextView tv_show_name;
    @BindView(R.id.textureView)
    TextureView textureView;
    @BindView(R.id.iv_ok)
    ImageView iv_ok;
    @BindView(R.id.ll_bianji)
    LinearLayout ll_bianji;
    @BindView(R.id.ll_biansu)
    LinearLayout ll_biansu;
    @BindView(R.id.ll_chuli)
    LinearLayout ll_chuli;
    @BindView(R.id.ll_md5)
    LinearLayout ll_md5;
    @BindView(R.id.cv_video)
    CutView cv_video;
    @BindView(R.id.ll__bottom_top)
    LinearLayout ll__bottom_top;
    @BindView(R.id.btn_video_s)
    Button btn_video_s;
    @BindView(R.id.btn_local_s)
    Button btn_local_s;
    @BindView(R.id.ll_top_binasu)
    LinearLayout ll_top_binasu;
    @BindView(R.id.ll_top_chuli)
    LinearLayout ll_top_chuli;
    @BindView(R.id.ll_top_md5)
    LinearLayout ll_top_md5;
    @BindView(R.id.seek_bar)
    SignSeekBar seek_bar;

    /**
     * The source the edits derive from. It comes from the intent, falls back to the edit file, and
     * is replaced by each picked file unless the screen was opened with an edit file (fromCraft).
     */
    private String raw_file_path;
    /**
     * Set only by onActivityResult; addAudio refuses to run while it is empty.
     */
    private String audioPath;

    final int AUDIO_SELECT_REQUEST_CODE = 2;
    /**
     * True when the intent carries an edit file; it keeps onFileSelected from overwriting
     * raw_file_path.
     */
    boolean fromCraft;

    private ClipProcess process;
    /**
     * Current mode, 1 to 4. It chooses both the action iv_ok runs and the message the result
     * listener shows.
     */
    int index = 1;
    /**
     * Speed factors addressed by seek-bar position, so the five entries must line up with the
     * bar's range of 0 to 4.
     */
    private List<Float> speedList = new ArrayList<>();

    /**
     * Count of working files so far, including an edit file passed in. Once it is above zero, each
     * successful edit deletes the file data points to before replacing it.
     */
    int steps=0;

    //监听视频处理进度及结果
    EditResultListener editResultListener = new EditResultListener() {
        // Left empty because the clip path opens its progress dialog through the wrapper built in
        // afterview, and the other modes handle the start themselves before calling the editor.
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String output_path) {
            Log.d(TAG, "onSuccess: ");
            // The output is recorded against raw_file_path with flag 1; rl_finish later records
            // the final file with flag 0.
            AppUtils.saveToDb(raw_file_path, output_path, 1);
            // 删除上一步的重合文件
            if(steps>0){
                // data still holds the previous working file here and must be deleted before it is
                // replaced, or its path is lost. Example: edit file opened (steps 1), clip
                // succeeds, the edit file is deleted, data becomes the clip output, steps 2.
                File file = new File(data.getPath());
                if(file.exists()){
                    file.delete();
                }
            }
            data = new VideoFile();
            data.setPath(output_path);
            steps++;
            switch (index) {
                case 1:
                    showMsg("剪辑成功!");
                    break;

                case 2:
                    showMsg("变速成功!");
                    break;
                case 3:
                    showMsg("音频添加成功!");
                    break;

                case 4:
                    showMsg("MD5转换成功!");
                    break;
            }
            //派发广播刷新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output_path)));
            closeProgressDailog();

            //剪辑设置播放
            resetViewPlay(output_path);

        }

        @Override
        public void onFailed() {
            // On failure data and steps stay unchanged, so the previous working file remains
            // current and is not deleted.
            Log.d(TAG, "onFailure: ");
            closeProgressDailog();
            switch (index) {
                case 1:
                    showMsg("剪辑失败!");
                    break;

                case 2:
                    showMsg("变速失败!");
                    break;
                case 3:
                    showMsg("音频添加失败!");
                    break;
                case 4:
                    showMsg("转换MD5失败！");
                    break;
            }
        }
    };

    /**
     * Points the player at the new output; any exception is logged and swallowed, so a playback
     * error does not undo the recorded edit.
     */
    void resetViewPlay(String output_path){

        try {
            process.setVideoPath(output_path);
            process.initPlayer();
        }catch (Exception e){
            Log.e(TAG, "onSuccess: ",e );
        }
    }


    /**
     * Creates the output folder if needed and names the file after the current millisecond, as in
     * folder/<millis>.mp4, so successive edits get distinct paths.
     */
    public String getOutputPath() {
        String output_path = Constants.VIDEO_EDIT_OUTPUT;
        File file = new File(output_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        output_path = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        Log.d(TAG, "iv_ok: " + output_path);
        return output_path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 原始文件路径缺省时取当前编辑文件路径
        String editFile = getIntent().getStringExtra(Constants.KEY_VIDEO_EDIT_FILE);
        // This extra may be absent; the edit file then counts as its own raw source.
        raw_file_path = getIntent().getStringExtra(Constants.KEY_RAW_VIDEO_EDIT_FILE);
        if(raw_file_path ==null){
            raw_file_path = editFile;
        }
        // Without an edit file, data is not set here and afterview skips loading a file.
        if (!TextUtils.isEmpty(editFile)) {
            steps++;
            fromCraft=true;
            data = new VideoFile();
            data.setPath(editFile);
        }
    }

    void afterview() {
        // Wraps editResultListener so a clip run also opens the progress dialog when it starts;
        // success and failure go through the same shared handler as the other modes.
        process = new ClipProcess(this, textureView, cv_video, new EditResultListener() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String output_path) {
                editResultListener.onSuccess(output_path);
            }

            @Override
            public void onFailed() {
                editResultListener.onFailed();
            }


        });

        //更新默认文件
        if (data != null) {
            // onFileSelected uses process, so this must come after process is built.
            onFileSelected(data);
        }

        // Starts in clip mode, which shows the cut view and hides the top panel.
        setIndex(1);

        // Order matters: seek-bar position n reads entry n, so position 0 gives 0.75 and the
        // default position 3 gives 3.0.
        speedList.add(0.75f);
        speedList.add(1.0f);
        speedList.add(2.0f);
        speedList.add(3.0f);
        speedList.add(4.0f);
        initSeekbar();

    }

    /**
     * Only values 1 to 4 change the title and panels; any other value still sets index and hides
     * the cut view.
     */
    private void setIndex(int mode) {
        index = mode;
        switch (mode) {
            case 1:
                tv_show_name.setText("视频剪辑");
                ll__bottom_top.setVisibility(View.GONE);
                break;
            case 2:
                tv_show_name.setText("视频变速");
                ll__bottom_top.setVisibility(View.VISIBLE);
                ll_top_binasu.setVisibility(View.VISIBLE);
                ll_top_chuli.setVisibility(View.GONE);
                ll_top_md5.setVisibility(View.GONE);
                break;

            case 3:
                tv_show_name.setText("音频处理");
                ll__bottom_top.setVisibility(View.VISIBLE);
                ll_top_binasu.setVisibility(View.GONE);
                ll_top_chuli.setVisibility(View.VISIBLE);
                ll_top_md5.setVisibility(View.GONE);
                break;

            case 4:
                tv_show_name.setText("转md5值");
                ll__bottom_top.setVisibility(View.VISIBLE);
                ll_top_binasu.setVisibility(View.GONE);
                ll_top_chuli.setVisibility(View.GONE);
                ll_top_md5.setVisibility(View.VISIBLE);
                break;
        }

        // The cut view, which ClipProcess was built with, is shown only in clip mode.
        if(index!=1){
            cv_video.setVisibility(View.GONE);
        }else {
            cv_video.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_close)
        //关闭标题栏
    void iv_close() {
        // Only hides the panel; index is unchanged, so iv_ok still runs the current mode.
        ll__bottom_top.setVisibility(View.GONE);
    }


    @OnClick(R.id.iv_ok)
        //确定目前操作
    void iv_ok() {
        // Values other than 1 to 4 do nothing.
        switch (index) {
            case 1:
                //添加剪辑
                process.exec();
                break;
            case 2:
                //变速
                pts();
                break;

            case 3:
                //音频
                addAudio();
                break;
            case 4:
                md5trans();
                break;
        }
    }

    private void md5trans() {
        // When onStartTrans returns false, nothing is started.
        if(!onStartTrans()){
            return;
        }
        // A factor of 1.01 on both audio and video keeps the speed close to the source while still
        // producing a newly encoded file.
        String outputPath = getOutputPath();
        // 生成不同的md5值
        VideoCompat.changePTS(data.getPath(), outputPath, 1.01f, EpEditor.PTS.ALL, new OnEditorListener() {
            @Override
            public void onSuccess() {
                editResultListener.onSuccess(outputPath);
            }

            @Override
            public void onFailure() {
                editResultListener.onFailed();
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

    private void addAudio() {
        // The audio must first be picked through btn_local_s, which fills audioPath in
        // onActivityResult.
        if(TextUtils.isEmpty(audioPath)){
            showMsg("请选择需要添加的音频文件");
            return;
        }
        if(!onStartTrans()){
            return;
        }
        String outputPath = getOutputPath();
        // The mixed output goes to a fresh path and on success becomes the working video like any
        // other edit.
        VideoCompat.addMusicForMp4(data.getPath(), audioPath, 0, 1, outputPath, new OnEditorListener() {
            @Override
            public void onSuccess() {
                editResultListener.onSuccess(outputPath);
            }

            @Override
            public void onFailure() {
                editResultListener.onFailed();
            }

            @Override
            public void onProgress(float v) {
              Log.d(TAG, "onProgress: "+v);
            }
        });
    }

    private void pts() {
        // The dialog opened here is closed by the shared listener on both success and failure.
        showProgressDialog();
        // The bar's current position indexes speedList; for example, position 1 runs at 1.0.
        String outputPath = getOutputPath();
        // 按所选倍速修改视频和音频的速度
        VideoCompat.changePTS(data.getPath(), outputPath, speedList.get(seek_bar.getProgress()),
                EpEditor.PTS.ALL, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        editResultListener.onSuccess(outputPath);
                    }

                    @Override
                    public void onFailure() {
                        editResultListener.onFailed();
                    }

                    @Override
                    public void onProgress(float v) {
                        Log.d(TAG, "onProgress: "+v);
                    }
                });

    }

    @OnClick(R.id.ll_bianji)
        //视频剪辑
    void ll_bianji() {
        setIndex(1);
    }

    @OnClick(R.id.ll_biansu)
        //视频变速
    void ll_biansu() {
        setIndex(2);
    }

    @OnClick(R.id.ll_chuli)
        //音频处理
    void ll_chuli() {
        setIndex(3);
    }

    @OnClick(R.id.ll_md5)
        //转md5值
    void ll_md5() {
        setIndex(4);
    }


    @OnClick(R.id.rl_close)
        //叉关闭剪辑
    void rl_close() {
        // Title and button texts are set after show(). Confirm leads to textconfirm; cancel leads
        // to the empty textcanner.
        ConfirmTextDialog dialog = new ConfirmTextDialog(this);
        dialog.setListener(this);
        dialog.show();
        dialog.setTitle("视频尚未保存,您可点击右上角进行保存，或在返回首页后再草稿箱中确认退出？");
        dialog.setcanner("取消");
        dialog.setok("确认退出");

    }


    @OnClick(R.id.rl_finish)
        //完成修改
    void rl_finish() {
        // Records the latest working file against the raw source with flag 0 and sets the app-wide
        // isVideoManage flag before closing.
        AppUtils.saveToDb(raw_file_path, data.getPath(), 0);
        App.getInst().isVideoManage = true;
        finish();
    }


    @Override
    public void onFileSelected(CommonFile video) {
        Log.d(TAG, "onFileSelected: " + video.getPath());
        // For a freshly picked file, the pick becomes the raw source; with an edit file, the raw
        // path from the intent stays.
        if(!fromCraft){
            raw_file_path = video.getPath();
        }
        // The video size is read before the player is started.
        process.setVideoPath(video.getPath());
        process.initVideoSize();
        process.initPlayer();
    }

    @OnClick(R.id.btn_video_s)
    void btn_video_s() {

    }

    @OnClick(R.id.btn_local_s)
    void btn_local_s() {
        // Asks a picker for an openable audio item, whose result returns to onActivityResult under
        // AUDIO_SELECT_REQUEST_CODE; when no app can handle it, a toast is shown.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/x-mpeg");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {//选择文件
            startActivityForResult(Intent.createChooser(intent, "选择文件"), AUDIO_SELECT_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {//捕获异常
            Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void textcanner() {
    }

    @Override
    public void textconfirm() {
        // Leaves without keeping edits by storing the raw path as both source and output, with
        // flag 1.
        AppUtils.saveToDb(raw_file_path, raw_file_path, 1);
        finish();
    }

    ////////////////////////////视频变速/////////////////////////

    private void initSeekbar() {
        // Five positions, 0 to 4, one per entry of speedList; the initial position 3 selects 3.0.
        seek_bar.getConfigBuilder()
                .min(0)
                .max(4)
                .progress(3)
                .sectionCount(4)
                .thumbColor(ContextCompat.getColor(this, R.color.colorAccent))
                .sectionTextColor(ContextCompat.getColor(this, R.color.white))
                .sectionTextSize(16)
                .sectionTextPosition(2)
                .build();
        seek_bar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);
                // Logs the label for the final position from R.array.labels, which needs an entry
                // for each of the five positions.
                Log.e("TAG", VideoExtraAllActivity.this.getResources().getStringArray(R.array.labels)[progress]);
            }
        });
    }

    ////////////////// 混音处理///////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks leave audioPath as it was. The parameter data
        // shadows the working-file field, so only the picker's intent is read here.
        super.onActivityResult(requestCode, resultCode, data);
        // This resolves the picked URI to a file: its media DATA column, or else a copy of its
        // content (null when neither can be read).
        if (requestCode == AUDIO_SELECT_REQUEST_CODE  //判断请求码
                && resultCode == RESULT_OK) {   //如果返回成功
            //查询所选音频的文件路径
            audioPath = FileInfoUtils.getPath(this, data.getData());

        }
    }

    @Override
    protected void onResume() {
        // process must already exist here, since it is read before any null check on the player.
        super.onResume();
        // Playback resumes and pauses together with the activity. There is nothing to do when there
        // is no player (none yet, or released with the surface).
        if (process.getMediaPlayer()!= null) {
            process.getMediaPlayer().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position, so onResume continues from where it stopped.
        if (process.getMediaPlayer() != null) {
            process.getMediaPlayer().pause();
        }
    }
}
