/*
 * Converts dp to pixels, reads screen and display size through the application context kept by
 * ResIdUtils, and stores the latest foreground and background switch times in PrefsStore. Every
 * method needs ResIdUtils.setContext to have run first.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * ResIdUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return ResIdUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ResIdUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private static Point getDisplaySize() {
        // This size comes from the default display through WindowManager, not from the resources'
        // DisplayMetrics that getScreenWidth and getScreenHeight read.
        Point size = new Point();
        ((WindowManager) ResIdUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getDisplayWidth() {
        return getDisplaySize().x;
    }

    public static int getDisplayHeight() {
        return getDisplaySize().y;
    }

    /**
     * 记录切到前台或后台的时间，只保存非空的一项
     */
    public static void saveTime(String foregroundTime, String backgroundTime) {
        // A null or empty value is skipped, so passing "" for one side keeps that side's earlier
        // stored time.
        if (!TextUtils.isEmpty(foregroundTime)) {
            PrefsStore.getInstance().putString("foreground_time", foregroundTime);
        }
        if (!TextUtils.isEmpty(backgroundTime)) {
            PrefsStore.getInstance().putString("background_time", backgroundTime);
        }
    }
}
