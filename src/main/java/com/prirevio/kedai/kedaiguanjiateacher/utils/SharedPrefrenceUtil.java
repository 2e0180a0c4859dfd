/*
 * Each call opens the named file, and a missing key gives defValue; writes go through apply, so
 * they land in memory at once and reach disk in the background.
 */
package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.content.Context;

/**
 * String values kept in the private SharedPreferences file named fileName.
 */
public class SharedPrefrenceUtil {

    public static String getSharedPreferences(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharedPreferences(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
