/*
 * Writes SDK log lines under one tag and can also show a message to the user as a toast.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "WyGameSdk";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 提示给用户
     */
    public static void showMessage(String msg) {
        e(msg);
        // The toast step needs a thread with a Looper, so showMessage must be called from one such
        // as the main thread.
        ToastUtils.show(msg);
    }
}
