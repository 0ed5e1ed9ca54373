/*
 * A single shared instance reads and writes strings and booleans in the private "dolphin"
 * SharedPreferences file, looked up from the application context on each call.
 */
package com.jallavel.dolphin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallavel.dolphin.DolphinApp;

/**
 * Plain key-value settings in the "dolphin" preferences file.
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return DolphinApp.APP.getSharedPreferences("dolphin", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key was never written.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
