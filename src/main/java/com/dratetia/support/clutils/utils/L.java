/*
 * Logs a throwable with its stack trace under one tag. String.valueOf turns a null message into
 * the text "null".
 */
package com.dratetia.support.clutils.utils;

import android.util.Log;

/**
 * 日志。
 */
public class L {
    private static final String TAG = "CL";

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void w(Throwable tr) {
        Log.w(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
