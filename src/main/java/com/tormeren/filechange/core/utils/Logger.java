package com.tormeren.filechange.core.utils;

import android.util.Log;

/**
 * 日志输出工具
 */
public class Logger {
	
	/**
	 * Default tag, "Logger", used by the overloads that take no tag.
	 */
	public static final String TAG = Logger.class.getSimpleName();
	
	/**
	 * 输出详细错误日志
	 * 
	 * @param tag
	 * @param text
	 * @param tr
	 */
	public static void logE(String tag, String text, Throwable tr) {
		Log.e(tag, text, tr);
	}
	
    public static void logE(String text) {
        // A null throwable is passed on, so only the text is logged.
        logE(TAG, text, null);
    }
    /**
     * 输出详细错误日志
     *
     * @param text
     * @param tr
     */
    public static void logE(String text, Throwable tr) {
        logE(TAG, text, tr);
    }


	/**
	 * 输出详细调试日志
	 * 
	 * @param tag
	 * @param text 日志文本
	 * @param tr
	 */
	public static void logD(String tag, String text, Throwable tr) {
		Log.d(tag, text, tr);
	}

    /**
     * 输出详细调试日志
     *
     * @param tag
     * @param text 日志文本
     */
    public static void logD(String tag, String text) {
        // Same as logD with a tag, but without a throwable.
        logD(tag, text, null);
    }

    /**
     * 输出详细调试日志
     *
     * @param text 日志文本
     */
    public static void logD(String text) {
        logD(TAG, text, null);
    }

}
