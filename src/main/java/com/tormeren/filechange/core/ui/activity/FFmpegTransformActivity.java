/*
 * Base for video-processing screens, typed by the input they hold. afterView starts the picker
 * when no input is set, onActivityResult stores the pick in data and previews it, and subclasses
 * call onStartTrans before starting their job. The empty methods do nothing unless a subclass
 * overrides them.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.Intent;
import android.widget.VideoView;

import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.VideoSelectActivity_;
import com.tormeren.filechange.core.ui.FileSelectActivity;
import com.tormeren.filechange.core.ui.data.CommonFile;
import com.tormeren.filechange.core.ui.data.VideoFile;

import java.util.ArrayList;

/**
 * 视频处理页面的基类。没有输入视频时先打开视频选择页（最多 select_size 个）；选好后 data 为
 * 第一个视频（select_size 为 1）或整个列表（select_size 大于 1），并在 local_video_view 里预览。
 * 不选、取消或返回都会关闭页面。
 */
public class FFmpegTransformActivity<T> extends BActivity {
    /**
     * Taken from the runtime class, so in a `_` subclass the tag ends with an underscore.
     */
    String TAG = getClass().getSimpleName();
    T data;
    /**
     * T must match this value: VideoFile when it is 1, and ArrayList<VideoFile> when it is larger.
     * Otherwise the unchecked cast in onActivityResult fails later, when data is used.
     */
    int select_size = 1;
    VideoView local_video_view;

    /**
     * 处理过程的回调：开始、成功（输出文件）、失败。
     */
    public interface EditResultListener {
        void onStart();

        void onSuccess(String path);

        void onFailed();
    }

    void afterView() {
        if (data == null) {
            Intent intent = new Intent(this, VideoSelectActivity_.class);
            intent.putExtra(FileSelectActivity.KEY_FILE_SELECT_LIMIT, select_size);
            startActivityForResult(intent, Constants.REQUEST_CODE_PICK_VIDEO);
        }
    }

    void afterview() {
    }

    void local_back_iv() {
        finish();
    }

    void rl_close() {
    }

    void iv_ok() {
    }

    public void onFileSelected(CommonFile file) {
        // When the layout has no local_video_view, nothing is previewed.
        if (local_video_view != null) {
            local_video_view.setVideoPath(file.getPath());
            local_video_view.start();
        }
    }

    /**
     * 有输入视频时显示加载框并返回 true，可以开始处理。
     */
    boolean onStartTrans() {
        if (data == null) {
            return false;
        }
        showProgressDialog();
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != Constants.REQUEST_CODE_PICK_VIDEO) {
            return;
        }
        ArrayList<VideoFile> picked = intent == null ? null
                : intent.<VideoFile>getParcelableArrayListExtra(Constants.RESULT_PICK_VIDEO);
        // Finishes on cancel, a missing intent or an empty pick, so no subclass is left open with
        // data still null after the picker returns.
        if (resultCode != RESULT_OK || picked == null || picked.isEmpty()) {
            finish();
            return;
        }
        // Example: with select_size 3 and two videos picked, data becomes the two-item list, while
        // select_size 1 keeps only the first video. Either way, the first video is the one
        // previewed.
        data = (T) (select_size > 1 ? picked : picked.get(0));
        onFileSelected(picked.get(0));
    }
}
