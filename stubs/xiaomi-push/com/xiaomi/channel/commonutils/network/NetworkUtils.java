// Stand-in for the push SDK's NetworkUtils: reads the active network from ConnectivityManager.
package com.xiaomi.channel.commonutils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo n = active(context);
        return n != null && n.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // null when there is no network
    public static String getNetworkName(Context context) {
        NetworkInfo n = active(context);
        return n == null ? null : n.getTypeName();
    }
}
