package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * Http callback that maps failures to error codes and forwards successful replies to the client on
 * the main thread.
 */
class b extends HttpClient.ProtoResultCallback {

    final a client;

    b(a client) {
        this.client = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        // A network error reports -3; every other failure reports 1.
        if (error != HttpClient.HttpStateError.NETWORK_ERROR) {
            client.reportError(1);
        } else {
            client.reportError(-3);
        }
    }

    @Override
    public void onSuccess(String reply) {
        client.lastReply = reply;
        // Reply parsing and listener calls are expected on the main thread, so off-main replies
        // are posted through the main-looper handler.
        if (!client.isMainThread()) {
            client.mainHandler.post(new c(this, reply));
        } else {
            client.handleReply(reply);
        }
    }
}
