/*
 * A lazily created singleton over one private preferences file. Each read or write fetches the
 * file again through the stored Application, so that must be set first. Strings and booleans are
 * the only supported types.
 */
package com.jaldezo.overseassdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldezo.overseassdk.OverseasSdkManager;

/**
 * The SDK's SharedPreferences, taken from the Application that initSdk stored.
 */
public class SPUtils {
    private static final String SP_NAME = "overseas_sdk";
    private static volatile SPUtils instance;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        // MODE_PRIVATE keeps the file to this app, and every call with SP_NAME gets the same file.
        return OverseasSdkManager.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply saves in the background, so a read right after the write already sees the new
        // value in memory.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never stored gives "", so callers cannot tell unset from empty.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
