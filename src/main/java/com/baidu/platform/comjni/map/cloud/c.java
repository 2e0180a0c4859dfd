package com.baidu.platform.comjni.map.cloud;

/**
 * Hands a reply that arrived off the main thread to the client on the main looper.
 */
class c implements Runnable {

    final b a;
    final String b;

    c(b callback, String reply) {
        a = callback;
        b = reply;
    }

    @Override
    public void run() {
        a.a.f(b);
    }
}
