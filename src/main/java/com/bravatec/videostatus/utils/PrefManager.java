/*
 * Wraps one private preferences file that holds a single flag.
 */
package com.bravatec.videostatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across starts, whether the swipe hint has been shown.
 */
public class PrefManager {

    private static final String PREF_NAME = "video_status_intro";
    private static final String IS_FIRST_TIME = "IsFirstTime";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        // true when the key was never written, so a fresh install counts as the first time.
        return pref.getBoolean(IS_FIRST_TIME, true);
    }

    public void setFirstTime(boolean isFirstTime) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // read straight after sees the new value.
        pref.edit().putBoolean(IS_FIRST_TIME, isFirstTime).apply();
    }
}
