/*
 * Writes debug, info and error log lines under one fixed tag, so all app output can be filtered
 * together.
 */
package com.calnolia.mobile.webprj.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "webprj";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
