// Stand-in for the push service's ServiceConfigManager: the settings the push server sends, with listeners told of each change.
package com.xiaomi.push.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceConfigManager {

    public interface Listener {
        void onConfigChange(ServiceConfigManager config);
    }

    private static final ServiceConfigManager INSTANCE = new ServiceConfigManager();
    private final Map<String, Integer> values = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ServiceConfigManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public int getIntValue(String key, int defaultValue) {
        Integer v = values.get(key);
        return v == null ? defaultValue : v;
    }

    // Takes a setting as the server sends it.
    public void setIntValue(String key, int value) {
        values.put(key, value);
        for (Listener l : listeners) {
            l.onConfigChange(this);
        }
    }
}
