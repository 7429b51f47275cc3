/*
 * When the app starts, sets the shared context for ResIdUtils and registers WyActivityManager for
 * Activity lifecycle callbacks; oaid support reports false.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;

import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * SDK 的 Application：保存全局 Context，跟踪 Activity
 */
public class WyApplication extends Application {

    // oaid 由设备厂商服务提供，这里没有该服务
    private static String sOaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since resource lookups elsewhere go through ResIdUtils.
        ResIdUtils.setContext(this);
        registerActivityLifecycleCallbacks(WyActivityManager.getInstance());
    }

    public static boolean isSupportOaid() {
        return false;
    }

    public static String getOaid() {
        return sOaid;
    }
}
