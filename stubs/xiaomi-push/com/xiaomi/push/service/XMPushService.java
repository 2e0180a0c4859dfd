// Stand-in for the Xiaomi push service: an Android Service that holds its current connection, tells listeners when it changes and runs jobs.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.smack.Connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMPushService extends Service {

    public abstract static class Job {
        protected final int type;

        protected Job(int type) {
            this.type = type;
        }

        public abstract void process();
    }

    public interface ConnectionListener {
        // error is null when the change went well
        void onConnectionChanged(Connection connection, Exception error);
    }

    private Connection connection;
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Connection getCurrentConnection() {
        return connection;
    }

    public void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    // The connection the service now uses (null once it closed or failed, with the error).
    public void setConnection(Connection connection, Exception error) {
        this.connection = connection;
        for (ConnectionListener l : listeners) {
            l.onConnectionChanged(connection, error);
        }
    }

    // Runs the job at once on the caller's thread.
    public void executeJob(Job job) {
        job.process();
    }
}
