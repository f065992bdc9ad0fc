/*
 * Static wrappers that read and write single values in a named private SharedPreferences file.
 * Each call opens the file by name, so callers keep no state. Writers differ in how they persist.
 * putString, putBoolean, putLong, removeKey and clearAll use commit(), which writes synchronously
 * before returning. putInt uses apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences
 */
public class SharedPreferencesUtils {

    public static void putString(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * defaultValue is returned only when the key is absent from the file.
     */
    public static int getInt(Context context, String file, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(Context context, String file, String key) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, so a stored empty value and an absent one look
        // the same to callers.
        return preferences.getString(key, "");
    }

    /**
     * The int parameter is not read; only file and key decide what is removed.
     */
    public static void removeKey(Context context, String file, String key , int i) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static void clearAll(Context context, String file) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (preferences != null) {
            // Removes every key in this one file; other preference files are untouched.
            preferences.edit().clear().commit();
        }
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

}
