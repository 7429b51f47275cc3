package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

// SKELETON: to be written
public class FloatBallSidebarFrameLayout extends FrameLayout {
    public static boolean isOpen = false;
    public static boolean isWxResponded = false;
    public static String targetPage = "";

    private FloatBallSidebarFrameLayout(Context context) {
        super(context);
    }

    public static FloatBallSidebarFrameLayout getInstance() {
        return null;
    }

    public void show(Activity activity) {
    }

    public void refresh() {
    }

    public void setHidden(boolean hidden) {
    }

    public void dismiss() {
    }
}
