// Stand-in for the push SDK's Logger: writes to the Android log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "XMPush";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
