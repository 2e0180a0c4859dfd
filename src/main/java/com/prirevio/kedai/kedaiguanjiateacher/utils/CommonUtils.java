/*
 * Static helpers for showing times as text in the default time zone and for checking whether a
 * network connection is up.
 */
package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    /**
     * Display text of a time, e.g. "2017-11-09 14:30".
     */
    public static String formatTime(long time) {
        // A new formatter per call, since a SimpleDateFormat instance must not be shared across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * The current time as display text, in the format of formatTime.
     */
    public static String getStringTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
