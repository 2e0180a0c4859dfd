package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * Http callback that maps failures to error codes and forwards successful replies to the client on
 * the main thread.
 */
class b extends HttpClient.ProtoResultCallback {

    final a a;

    b(a client) {
        a = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        // A network error reports -3; every other failure reports 1.
        if (error != HttpClient.HttpStateError.NETWORK_ERROR) {
            a.a(1);
        } else {
            a.a(-3);
        }
    }

    @Override
    public void onSuccess(String strV) {
        a.h = strV;
        // Reply parsing and listener calls are expected on the main thread, so off-main replies
        // are posted through the main-looper handler g.
        if (!a.a()) {
            a.g.post(new c(this,strV));
        } else {
            a.f(strV);
        }
    }
}
