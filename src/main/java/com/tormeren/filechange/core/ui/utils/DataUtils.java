/*
 * Formats the current time with a fixed pattern and Chinese locale; a new SimpleDateFormat is
 * built on each call, so concurrent callers never share one formatter.
 */
package com.tormeren.filechange.core.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式。
 */
public class DataUtils {

    /**
     * 当前时间，如 2026-12-12 21:30:05。
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
