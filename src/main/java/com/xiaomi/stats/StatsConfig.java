package com.xiaomi.stats;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.Connection;

/**
 * What the stats read from the push service: its context, its current connection and the error of
 * the latest connection change. Follows the service as a connection listener.
 */
class StatsConfig implements XMPushService.ConnectionListener {
    final Context context;
    volatile Connection connection;
    private volatile Exception lastException;

    StatsConfig(XMPushService service) {
        this.context = service;
        this.connection = service.getCurrentConnection();
        service.addConnectionListener(this);
    }

    Exception getLastException() {
        return this.lastException;
    }

    @Override
    public void onConnectionChanged(Connection connection, Exception error) {
        this.connection = connection;
        this.lastException = error;
    }
}
