/*
 * Queries MediaStore for videos on a new thread, groups them by parent folder and hands the groups
 * to the callback on the activity's UI thread. Because rows arrive newest first, each folder's
 * position follows its newest video, and the videos inside a folder stay newest first.
 */
package com.tormeren.filechange.core.ui.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.tormeren.filechange.core.ui.data.Directory;
import com.tormeren.filechange.core.ui.data.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取本机视频。
 */
public class FileCompat {

    /**
     * 在后台查询媒体库中的视频（新的在前），按所在文件夹分组后在主线程回调。
     */
    public static void getVideos(final FragmentActivity activity, final FilterResultCallback<VideoFile> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Directory<VideoFile>> result = new ArrayList<>();
                // The map finds a folder's group and the list keeps groups in the order they were
                // first met; both refer to the same Directory objects.
                Map<String, Directory<VideoFile>> byFolder = new LinkedHashMap<>();
                String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                    // A null cursor gives an empty list, and the callback still runs with it.
                    while (c != null && c.moveToNext()) {
                        VideoFile video = new VideoFile();
                        video.setPath(c.getString(0));
                        // MediaStore reports DURATION in milliseconds, matching VideoFile's field.
                        video.setDuration(c.getLong(1));
                        String folder = new File(video.getPath()).getParent();
                        Directory<VideoFile> dir = byFolder.get(folder);
                        if (dir == null) {
                            dir = new Directory<>(folder);
                            byFolder.put(folder, dir);
                            result.add(dir);
                        }
                        dir.getFiles().add(video);
                    }
                }
                // The callback runs on the UI thread, so it may touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
