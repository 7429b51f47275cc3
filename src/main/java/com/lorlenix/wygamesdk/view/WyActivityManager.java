/*
 * Keeps a list of live Activities from Application lifecycle callbacks, adding each one on create
 * and removing it on destroy, so appExit can finish them all at once. It only sees Activities
 * created after it is registered as a lifecycle callback. The callbacks arrive on the main thread
 * and the list is a plain ArrayList, so appExit belongs on the main thread too.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪已创建的 Activity，退出时统一关闭
 */
public class WyActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final WyActivityManager sInstance = new WyActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static WyActivityManager getInstance() {
        return sInstance;
    }

    public void appExit(Context context) {
        // Iterating a copy keeps a removal by onActivityDestroyed from throwing
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // finish only schedules destruction, so the list is cleared now rather than waiting for
        // each onActivityDestroyed.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
