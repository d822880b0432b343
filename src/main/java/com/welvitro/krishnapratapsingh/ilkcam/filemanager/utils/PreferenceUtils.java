/*
 * Thin int wrapper over the default SharedPreferences; both methods fetch the preferences again on
 * every call.
 */
package com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Integer settings of the file screens, kept in the app's default shared preferences.
 */
public class PreferenceUtils {

    public static void savePreference(Context context, String key, int value) {
        // apply writes to disk in the background, and a read that follows already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreference(Context context, String key, Integer defaultValue) {
        // defaultValue is unboxed to int, so a null default throws NullPointerException.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
