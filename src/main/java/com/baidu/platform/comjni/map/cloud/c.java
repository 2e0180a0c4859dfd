package com.baidu.platform.comjni.map.cloud;

/**
 * Hands a reply that arrived off the main thread to the client on the main looper.
 */
class c implements Runnable {

    final b callback;
    final String reply;

    c(b callback, String reply) {
        this.callback = callback;
        this.reply = reply;
    }

    @Override
    public void run() {
        callback.client.handleReply(reply);
    }
}
