// Stand-in for the Baidu map SDK's HttpClient: auth token, phone info and the http callback types.
package com.baidu.mapapi.http;

import android.os.Build;

public class HttpClient {
    // Set by the SDK's sign-in (not rebuilt); null until signed in.
    private static volatile String authToken;

    public enum HttpStateError {
        NETWORK_ERROR, SERVER_ERROR, REQUEST_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static String getPhoneInfo() {
        return "&os=android&sv=" + Build.VERSION.SDK_INT;
    }
}
