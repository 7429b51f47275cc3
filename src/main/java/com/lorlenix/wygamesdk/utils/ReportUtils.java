/*
 * Reporting here only writes to logcat under its own tag, WyGameSdkReport, which tests watch.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * 上报（写入日志）
 */
public class ReportUtils {

    public static void report(String msg) {
        Log.i("WyGameSdkReport", String.valueOf(msg));
    }
}
