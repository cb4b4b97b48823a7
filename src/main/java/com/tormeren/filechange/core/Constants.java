/*
 * Shared constants: output folders under the public Movies directory, extra keys, activity request
 * codes and a few settable strings.
 */
package com.tormeren.filechange.core;

import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Resolved once when the class loads; both output paths below point to the same folder.
     */
    public static final String APP_OUTPUT_BASE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).
            getAbsolutePath();
    public static final String VIDEO_EDIT_OUTPUT = APP_OUTPUT_BASE + File.separator + "fileconver.v";
    public static final String AUDIO_EXT_OUTPUT_DIR = APP_OUTPUT_BASE + File.separator + "fileconver.v";
    public static final String KEY_VIDEO_EDIT_FILE = "key_video_edit";
    public static final String KEY_RAW_VIDEO_EDIT_FILE = "key_raw_video_edit";

    /**
     * Distinct codes let a result handler tell a picked video from a recorded one.
     */
    public static final int REQUEST_CODE_PICK_VIDEO = 512;
    public static final int REQUEST_CODE_TAKE_VIDEO = 513;

    public final static String RESULT_PICK_VIDEO = "ResultPickVideo";

    /**
     * These are not final, so they can be reassigned at runtime.
     */
    public static String CustomerServiceQQ = "10000000";
    public static String userprivacy = "https://clgo.cc/SaGFxTDz";
    public static String argunent = "https://clgo.cc/iKeFxTDu";
    public static String fileChange = "com.tormeren.file.change";
}
