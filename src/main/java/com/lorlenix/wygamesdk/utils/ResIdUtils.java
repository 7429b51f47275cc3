/*
 * Holds the SDK's one application Context and looks up resources by name and type in the host
 * package, so ids can be found without a generated R class. setContext must run before any other
 * method here, and before any class that calls getContext; otherwise those calls throw
 * NullPointerException.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 按名称查找资源（SDK 以源码或 jar 接入，不能直接用 R）
 */
public class ResIdUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        // Storing the application context rather than the one passed in keeps this static field
        // from holding an Activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getResId(String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(int id) {
        return sContext.getResources().getString(id);
    }

    public static int getInteger(int id) {
        return sContext.getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return sContext.getResources().getDimension(id);
    }

    /**
     * 应用进程是否在前台
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list, or one with no process named after the package, counts as not
        // foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(sContext.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND gives true; any lower importance, even a visible
                    // one, gives false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
