/*
 * Puts a picture or text overlay onto a video and saves the result as a new video. Selecting a
 * video reads its pixel size and loops it in a MediaPlayer drawn on the SurfaceView. The overlay
 * comes from a gallery pick, from ImageWaterMarkActivity_, or from typed text drawn into a PNG in
 * the chosen color, and the subtitles container shows it. On save, process scales the overlay's
 * on-screen size and position back to video pixels and compresses the image. startAddWaterMark
 * then passes it to VideoCompat.addImgWatermark. On success the new file replaces data's path, is
 * stored through AppUtils.saveToDb and a VideoItemDbBean insert, is announced, and opens in
 * VideoDetailActivity_. imgPath is the shared state that each overlay source writes and that save
 * and cleanup reset.
 */
package com.tormeren.filechange.core.ui.activity;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoCompat;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.data.CommonFile;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.listeners.CompressImagelistener;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.tormeren.filechange.core.ui.utils.CompressImageUtils;
import com.tormeren.filechange.core.ui.utils.DataUtils;
import com.tormeren.filechange.core.ui.utils.FileInfoUtils;
import com.tormeren.filechange.core.ui.view.SubtitlesEditView;
import com.tormeren.filechange.core.ui.view.SubtitlesEditViewContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class VideoAddWaterMarkActivity extends FFmpegTransformActivity<VideoFile> implements ConfirmtextListener {
    static final String TAG = VideoAddWaterMarkActivity.class.getSimpleName();
    /**
     * onActivityResult uses these request codes to tell a gallery pick (10) from an overlay
     * returned by ImageWaterMarkActivity_ (11).
     */
    public final int IMAGE_SELECT_RC = 10;
    public static final int IMAGE_TIEZHI = 11;

    Context context;
    EditText edit;
    /**
     * Path of the current overlay file. It is written by both result branches, textimgOutputPath,
     * getOutputIMGPath and the compress callback. tv_save refuses to run while it is empty.
     */
    private String imgPath;
    RelativeLayout rl_text_dialog;
    TextView tv_dialog_finsh;
    LinearLayout ll_text;
    SubtitlesEditViewContainer subtitlesEditViewContainer;
    SurfaceView surface;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private String resultPath;

    /**
     * Source video size in pixels, taken from getMediaMeta. If these are still 0, the float ratios
     * in process become infinite and w, h, x and y all come out as 0.
     */
    int oldh;
    int oldw;
    //大图组件实际的宽高
    int w;
    int h;
    //合成后的水印距离左上角坐标
    float x;
    float y;
    RadioButton rdb_hei;
    RadioButton rdb_hei_bold;
    RadioButton rdb_song;
    RadioButton rdb_song_bold;
    RadioGroup rdp;
    RelativeLayout rl_red;
    RelativeLayout rl_white;
    RelativeLayout rl_he;
    RelativeLayout rl_lv;
    RelativeLayout rl_qianlan;
    RelativeLayout rl_shenlan;
    RelativeLayout rl_shenhong;
    RelativeLayout rl_qianhong;
    int text_color = Color.BLACK;
    LinearLayout ll_image;
    LinearLayout ll_image_2;
    TextView tv_save;
    /**
     * Set to true when the overlay came from typed text and false for a gallery pick; ll_image_2
     * leaves it as it was. It is passed to compressImage.
     */
    boolean isselectText;

    void afterview() {
        context = this;
        subtitlesEditViewContainer.addItemView("sss", -1, "FFFFFF", context, new SubtitlesEditView.OnContentClickListener() {
            @Override
            public void onClick(SubtitlesEditView subtitlesEditView, TextView textView) {

            }

            @Override
            public void onClick(SubtitlesEditView subtitlesEditView, ImageView imageView) {

            }
        });
        // Selecting index 1 at start highlights the red swatch and makes text_color match it,
        // replacing the black field default.
        setColor(1);

        holder = surface.getHolder();
        Log.d(TAG, "previewVideo: get surface");
        // The player gets the surface either here or in initPlayer when surface_created is already
        // true. So the display is set whichever happens first: the surface being created or a
        // video being chosen.
        holder.addCallback(surface_callback);
    }

    private void setColor(int index) {
        // Every swatch is first reset to the plain background so that only the chosen one stays
        // highlighted. An index outside 1..8 leaves none highlighted and keeps the old text_color.
        rl_red.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_white.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_he.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_lv.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_qianlan.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_shenlan.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_shenhong.setBackgroundResource(R.drawable.rl_addwatermark_bg);
        rl_qianhong.setBackgroundResource(R.drawable.rl_addwatermark_bg);

        switch (index) {
            case 1:
                rl_red.setBackgroundResource(R.drawable.rl_addwater_red);
                text_color = getResources().getColor(R.color.red);
                break;
            case 2:
                rl_white.setBackgroundResource(R.drawable.rl_addwater_white);
                text_color = getResources().getColor(R.color.white);
                break;
            case 3:
                rl_he.setBackgroundResource(R.drawable.rl_addwater_he);
                text_color = getResources().getColor(R.color.he);
                break;
            case 4:
                rl_lv.setBackgroundResource(R.drawable.rl_addwater_lv);
                text_color = getResources().getColor(R.color.lv);
                break;
            case 5:
                rl_qianlan.setBackgroundResource(R.drawable.rl_addwater_qianlan);
                text_color = getResources().getColor(R.color.qianlan);
                break;
            case 6:
                rl_shenlan.setBackgroundResource(R.drawable.rl_addwater_shenlan);
                text_color = getResources().getColor(R.color.shenlan);
                break;
            case 7:
                rl_shenhong.setBackgroundResource(R.drawable.rl_addwater_shenhong);
                text_color = getResources().getColor(R.color.shenhong);
                break;
            case 8:
                rl_qianhong.setBackgroundResource(R.drawable.rl_addwater_qianhong);
                text_color = getResources().getColor(R.color.qianhong);
                break;
        }
    }

    void ll_image() {
        isselectText = false;
        // Asks for any image that can be opened as a stream; the chooser lets the user pick the
        // app. The result comes back in onActivityResult under IMAGE_SELECT_RC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), IMAGE_SELECT_RC);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    void loadImg(String filepath) {
        subtitlesEditViewContainer.show();
        subtitlesEditViewContainer.show(filepath);
    }

    void ll_image_2() {
        startActivityForResult(new Intent(this, ImageWaterMarkActivity_.class), IMAGE_TIEZHI);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a gallery result, imgPath is overwritten even when the resolved path is empty, but
        // the overlay is shown only for a non-empty path. Null data returns early, and exceptions
        // from getPath are only logged.
        if (requestCode == IMAGE_SELECT_RC) {
            Log.d(TAG, "onActivityResult: image request");
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult: result ok");
                if (data == null) {
                    Log.d(TAG, "onActivityResult: data empty");
                    return;
                }
                try {
                    String filepath = FileInfoUtils.getPath(this, data.getData());
                    imgPath = filepath;
                    Log.d(TAG, "onActivityResult: selected image path: " + filepath);
                    if (!TextUtils.isEmpty(filepath)) {
                        Log.e(TAG, "onActivityResult: " + filepath);
                        loadImg(filepath);
                    } else {
                        Log.d(TAG, "onActivityResult: image path empty!!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: ", e);
                }
            } else {
                Log.d(TAG, "onActivityResult: result not ok");
            }
        }else if (requestCode==IMAGE_TIEZHI){
            // This branch does not check resultCode. A returned overlay path is shown, while a
            // missing or empty result calls finish() and closes this screen.
            imgPath = data != null ? data.getStringExtra("result") : null;
            if (!TextUtils.isEmpty(imgPath))
                loadImg(imgPath);
            else finish();
        }
    }

    void ll_text() {
        isselectText = true;
        // Hides the current overlay while the text dialog is open. createTextImg shows the
        // container again only if text was entered.
        subtitlesEditViewContainer.gone();
        rl_text_dialog.setVisibility(View.VISIBLE);
    }

    void tv_dialog_finsh() {
        // The previous text image is deleted before a new one replaces imgPath.
        clearImgTmp();

        rl_text_dialog.setVisibility(View.GONE);
        createTextImg();
        rl_text_dialog.setVisibility(View.GONE);
        // The field is emptied only after createTextImg has read it, so the next dialog opens
        // blank.
        edit.setText("");
    }

    private void clearImgTmp() {
        // Only the overlay files this screen wrote are deleted, never a picture the user chose.
        if (!TextUtils.isEmpty(imgPath) && imgPath.startsWith(Constants.VIDEO_EDIT_OUTPUT + File.separator)) {
            File file = new File(imgPath);
            if (file.exists()) file.delete();
            imgPath = null;
        }
    }

    /**
     * Builds a millisecond-timestamped .png path in VIDEO_EDIT_OUTPUT, creating the folder if
     * needed. Storing it in imgPath lets clearImgTmp later recognize the file as one this screen
     * wrote. Two calls in the same millisecond produce the same name.
     */
    public String textimgOutputPath() {
        String parent = Constants.VIDEO_EDIT_OUTPUT;
        File dir = new File(parent);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String outputPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        Log.d(TAG, "iv_ok: " + outputPath);

        imgPath = outputPath;
        return outputPath;
    }

    void createTextImg() {
        String text = edit.getText().toString();
        // Empty text produces no image; imgPath keeps the previous overlay only if the user chose
        // it (one this screen wrote was deleted and cleared above).
        if (!TextUtils.isEmpty(text)) {
            String outputPath = textimgOutputPath();
            // The text is rendered in the current text_color into that file, which the container
            // then displays.
            AppUtils.drawBitmap(this, text, text_color, outputPath);
            subtitlesEditViewContainer.show();
            subtitlesEditViewContainer.show(outputPath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void rl_white() {
        setColor(2);
    }

    void rl_red() {
        setColor(1);
    }

    void rl_he() {
        setColor(3);
    }

    void rl_lv() {
        setColor(4);
    }

    void rl_qianlan() {
        setColor(5);
    }

    void rl_shenlan() {
        setColor(6);
    }

    void rl_shenhong() {
        setColor(7);
    }

    void rl_qianhong() {
        setColor(8);
    }

    /**
     * surface_created tracks whether the surface is live, so the player is given a display only
     * when one exists. It is set here on creation and cleared on destruction.
     */
    private SurfaceHolder.Callback surface_callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "surfaceCreated");
            surface_created = true;

            if (player != null) {
                player.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged: ");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "surfaceDestroyed: ");
            surface_created = false;
        }
    };

    @Override
    public void onFileSelected(CommonFile file) {
        //预览视频
        if (player != null) {
            return;
        }
        if (!TextUtils.isEmpty(file.getPath())) {
            // The dialog stays open until onPrepared or the error path in initPlayer closes it.
            showProgressDialog();
            // getMediaMeta is read as [width, height]; on a parse error the old sizes are kept.
            String info[] = VideoCompat.getMediaMeta(file.getPath());
            try {
                oldw = Integer.valueOf(info[0]);
                oldh = Integer.valueOf(info[1]);
            } catch (Exception e) {

            }

            previewVideo(file.getPath());
        }
    }

    void previewVideo(final String path) {
        Log.d(TAG, "previewVideo: path: " + path);

        // While the player is playing, reinitialization is posted to the main thread; otherwise it
        // runs on the calling thread.
        if (player != null && player.isPlaying()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initPlayer(path);
                }
            });
        } else {
            initPlayer(path);
        }

    }

    private void initPlayer(String path) {
        try {
            // An existing player is stopped if playing and then reset, because MediaPlayer accepts
            // setDataSource only in its idle state. The first call creates the player instead.
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            } else {
                player = new MediaPlayer();
            }
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "media player onPrepared");
                    player.start();
                    player.setLooping(true);
                    closeProgressDailog();
                }
            });
            if (surface_created) player.setDisplay(holder);

            // prepare is synchronous, so the listener fires before this returns.
            player.prepare();
        } catch (Exception e) {
            Log.e(TAG, "run: ", e);
            // Any failure, such as a bad path or an unsupported format, closes the dialog and
            // shows a message. The player object is kept for the next attempt.
            closeProgressDailog();
            showMsg("视频无法播放，请选择其他视频");
        }
    }

    private boolean surface_created = false;

    void tv_save() {
        Log.d(TAG, "tv_save: clicked!!");
        if (TextUtils.isEmpty(imgPath)) {
            showMsg("请选择需要添加的水印图片或文字！");
            return;
        }
        showProgressDialog();

        // process finishes asynchronously once compression starts. The compress and watermark
        // callbacks close the progress dialog.
        process();
        Log.d("onFileSelected", surface.getWidth() + "-" + surface.getHeight());
    }

    void process() {
        try {
            Log.e("TAG", "process");
            // These ratios map preview pixels to video pixels. Example: a 1080-wide surface over a
            // 1920-wide video gives 0.5625, so an overlay 270 wide at left 108 becomes w = 480 and
            // x = 192 in video pixels.
            final float new_re_w = ((float) surface.getWidth()) / oldw;
            final float new_re_h = ((float) surface.getHeight()) / oldh;
            Log.e("TAG", "oldw = " + oldw + "," + "oldh = " + oldh);
            //the size of screen
            Display display = getWindowManager().getDefaultDisplay();
            Point out = new Point();
            display.getSize(out);

            // getImageSize is read as [height, width, left, top, extra]; a height of 0 means no
            // overlay exists.
            final int imgs[] = subtitlesEditViewContainer.getImageSize();
            if (imgs[0] == 0) {
                closeProgressDailog();
                showMsg("请先选择图片");
                return;
            }
            h = (int) (imgs[0] / new_re_h);
            w = (int) (imgs[1] / new_re_w);

            x = imgs[2] / new_re_w;
            y = imgs[3] / new_re_h;
            // The overlay is recompressed to w by h at quality 80 into a fresh PNG path, and
            // getOutputIMGPath also points imgPath there. Success stores the returned path and
            // starts watermarking; an error closes the dialog and shows the message.
            CompressImageUtils.compressImage(imgPath, getOutputIMGPath(), 80, w, h, imgs[4], isselectText, new CompressImagelistener() {
                @Override
                public void CompressImagefinsh(String path, Bitmap bitmap) {
                    imgPath = path;
                    startAddWaterMark(path, bitmap);
                }

                @Override
                public void CompressImageError(String error) {
                    closeProgressDailog();
                    showMsg(error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "process: ", e);
            closeProgressDailog();
        }
    }

    void startAddWaterMark(final String imgoutputpath, Bitmap bm) {
        resultPath = getOutputPath();
        // The horizontal value is passed as oldw minus x, and y is passed unchanged. With oldw
        // 1920 and x 192, that gives 1728. data.getPath() is the source video.
        VideoCompat.addImgWatermark(data.getPath(), imgoutputpath, resultPath, oldw - x, y, bm, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                closeProgressDailog();
                // The finishing steps are wrapped in runOnUiThread so that the view changes and
                // the activity start run on the main thread, whatever thread calls onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        subtitlesEditViewContainer.clearItemView();
                        subtitlesEditViewContainer.gone();
                        // clearImgTmp deletes the overlay at imgPath only when that file lies in
                        // VIDEO_EDIT_OUTPUT. imgPath is then nulled, so the next save needs a new
                        // overlay.
                        clearImgTmp();
                        // Pointing data at the result means a later watermark is applied on top of
                        // this output rather than the original video.
                        data.setPath(resultPath);
                        showMsg("处理完成！");
                        imgPath = null;
                        AppUtils.saveToDb(imgoutputpath, resultPath, 0);
                        App.getInst().isVideoManage = true;
                        /**
                         * 加入数据库
                         */
                        CurrencyDaoManager cm = new CurrencyDaoManager();
                        VideoItemDbBean vdb = new VideoItemDbBean(DataUtils.getCurrentDate(), resultPath, "全能加水印", "12", imgoutputpath);
                        cm.insert(vdb);

                        // The media-scanner broadcast lets gallery apps see the new file. The
                        // local fileChange broadcast below notifies listeners inside the app.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + resultPath)));
                        Intent intent = new Intent(VideoAddWaterMarkActivity.this, VideoDetailActivity_.class);
                        intent.putExtra("videourl", resultPath);
                        startActivity(intent);
                        //发送文件变更通知
                        LocalBroadcastManager.getInstance(VideoAddWaterMarkActivity.this).sendBroadcast(new Intent(Constants.fileChange));
                    }
                });
            }

            @Override
            public void onFailure() {
                closeProgressDailog();
                showMsg("水印添加失败,请选择其他格式文件后重试！");
            }

            @Override
            public void onProgress(float progress) {
                Log.e("TAG", "onProgress: " + progress);
            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 20 in memory, then writes the bytes to newFile. Any
     * exception while writing returns false.
     */
    public Boolean qualityCompress(Bitmap bitmap, File newFile) {
        Boolean saved;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);// 质量压缩
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
            saved = true;

        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    public String getOutputPath() {
        String parent = Constants.VIDEO_EDIT_OUTPUT;
        File dir = new File(parent);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Uses the same folder and timestamp naming as the PNG paths. Unlike them, it does not
        // touch imgPath, so clearImgTmp never deletes the video result.
        String outputPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        Log.d(TAG, "iv_ok: " + outputPath);

        return outputPath;
    }

    public String getOutputIMGPath() {
        String parent = Constants.VIDEO_EDIT_OUTPUT;
        File dir = new File(parent);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String outputPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        imgPath = outputPath;
        Log.d(TAG, "iv_ok: " + outputPath);

        return outputPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released to free its decoder and nulled afterwards. The surface callback
        // is removed so the holder no longer refers to this activity.
        if (player != null) {
            player.release();
            player = null;
        }
        subtitlesEditViewContainer.clearItemView();
        holder.removeCallback(surface_callback);
    }

    @Override
    public void textconfirm() {

    }

    @Override
    public void textcanner() {

    }
}
