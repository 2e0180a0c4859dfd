// Stand-in for the push SDK's StatsCache: the process-wide list of stats items waiting for upload, newest last.
package com.xiaomi.channel.commonutils.stats;

import java.util.LinkedList;

public class StatsCache {

    public static class Item {
        public int key; // non-zero for a counter
        public String annotation;
        public Object data;
    }

    private static final StatsCache INSTANCE = new StatsCache();
    private final LinkedList<Item> items = new LinkedList<>();

    public static StatsCache getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Object data) {
        Item item = new Item();
        item.data = data;
        items.add(item);
    }

    public synchronized int size() {
        return items.size();
    }

    // the live list, not a copy
    public LinkedList<Item> getItems() {
        return items;
    }
}
