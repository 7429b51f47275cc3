/*
 * Reads and writes SDK values in a private SharedPreferences file named "wy_game_sdk" through the
 * application context. The singleton holds no state of its own, and every call looks the file up
 * again. Missing keys read as "" for strings and 0 for longs, which callers can test with isEmpty.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences
 */
public class PrefsStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefsStore sInstance;

    private static SharedPreferences prefs() {
        return ResIdUtils.getContext().getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        if (sInstance == null) {
            synchronized (PrefsStore.class) {
                if (sInstance == null) {
                    sInstance = new PrefsStore();
                }
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after a put already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
