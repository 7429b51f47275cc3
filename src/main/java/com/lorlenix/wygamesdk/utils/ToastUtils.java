/*
 * Shows a short toast with the application context; like any toast it must be shown from a thread
 * with a Looper.
 */
package com.lorlenix.wygamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ResIdUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
