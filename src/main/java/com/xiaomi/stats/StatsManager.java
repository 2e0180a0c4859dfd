/*
 * Singleton that caches stats events and hands them out in size-limited upload packets while stats
 * are enabled. init must run first, since newEvent and the packet builders read the config's
 * context. enableDot opens an enabled window of a given length, and shouldSend closes it through
 * checkExpired once that time has passed. buildUploadPacket chooses a size limit from the network
 * type, and buildPacket moves events from the cache into the packet until the limit is crossed.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.android.DeviceInfo;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.network.NetworkUtils;
import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.push.service.ServiceConfigManager;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.ChannelStatsType;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.protocol.k;

public class StatsManager {

    private StatsConfig config;

    /**
     * Length of the enabled window in milliseconds, set by enableDot.
     */
    private int dotDuration;

    private boolean enabled = false;

    private StatsCache eventCache = StatsCache.getInstance();

    private String pushId;

    /**
     * Start of the enabled window in milliseconds; zero once it has expired.
     */
    private long dotStartTime;

    static class InstanceHolder {

        static final StatsManager INSTANCE = new StatsManager();

        InstanceHolder() {
        }
    }

    private StatsEvent convertEvent(StatsCache.Item cached) {
        StatsEvent event = null;
        // A nonzero key marks a counter entry, rebuilt as a CHANNEL_STATS_COUNTER event; otherwise
        // the stored data is used if it is a StatsEvent, and anything else yields null.
        if (cached.key != 0) {
            event = newEvent();
            event.setEventId(ChannelStatsType.CHANNEL_STATS_COUNTER.getValue());
            event.setSubValue(cached.key);
            event.setMessage(cached.annotation);
        } else if (cached.data instanceof StatsEvent) {
            event = (StatsEvent) cached.data;
        }
        return event;
    }

    public static StatsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Fills a packet with cached events, newest first, until the serialized size exceeds maxSize.
    private StatsEvents buildPacket(int maxSize) {
        List<StatsEvent> events = new ArrayList<>();
        StatsEvents packet = new StatsEvents(this.pushId, events);
        // The device id is only sent when not on Wi-Fi.
        if (!NetworkUtils.isWifi(this.config.context)) {
            packet.setDeviceId(DeviceInfo.getDeviceId(this.config.context));
        }
        org.apache.thrift.transport.b delimeter = new org.apache.thrift.transport.b(maxSize);
        org.apache.thrift.protocol.e protocol = new k.a().a(delimeter);
        try {
            packet.b(protocol);
        } catch (org.apache.thrift.f e) {
        }
        LinkedList<StatsCache.Item> cache = this.eventCache.getItems();
        try {
            while (cache.size() > 0) {
                StatsEvent event = convertEvent(cache.getLast());
                if (event != null) {
                    event.b(protocol);
                }
                // The item that crosses the limit stays in the cache for the next packet; one that
                // crosses it alone never fits a packet and is dropped.
                if (delimeter.a_() > maxSize) {
                    if (events.isEmpty()) {
                        cache.removeLast();
                    }
                    break;
                }
                // An item that converts to null adds no event but is still removed from the cache.
                if (event != null) {
                    events.add(event);
                }
                cache.removeLast();
            }
        } catch (NoSuchElementException e) {
        } catch (org.apache.thrift.f e) {
        }
        return packet;
    }

    public static StatsConfig getConfig() {
        StatsConfig config;
        // Read under the singleton's lock, the same one its synchronized methods, such as init,
        // hold.
        synchronized (InstanceHolder.INSTANCE) {
            config = InstanceHolder.INSTANCE.config;
        }
        return config;
    }

    private void checkExpired() {
        boolean withinDuration = true;
        if (this.enabled) {
            // Example: enableDot(60) sets 60000 ms; once more than 60000 ms have passed, the next
            // shouldSend turns stats off.
            if (System.currentTimeMillis() - this.dotStartTime > this.dotDuration) {
                withinDuration = false;
            }
            if (!withinDuration) {
                this.enabled = false;
                this.dotStartTime = 0;
            }
        }
    }

    public void enableDot(int durationInSeconds) {
        if (durationInSeconds > 0) {
            // Any input large enough to overflow this product exceeds the cap and is replaced
            // below.
            int durationMs = durationInSeconds * 1000;
            // capped at seven days
            if (durationInSeconds > 604800) {
                durationMs = 604800000;
            }
            // Calling again with the same duration while enabled keeps the original start, so the
            // window is not extended.
            if (this.dotDuration != durationMs || !this.enabled) {
                this.enabled = true;
                this.dotStartTime = System.currentTimeMillis();
                this.dotDuration = durationMs;
                Logger.info("enable dot duration = " + durationMs + " start = " + this.dotStartTime);
            }
        }
    }

    /**
     * Must run before newEvent or buildUploadPacket, which read config.context.
     */
    public synchronized void init(XMPushService ctx) {
        this.config = new StatsConfig(ctx);
        this.pushId = "";
        ServiceConfigManager.getInstance().addListener(new StatsSettingsListener(this));
    }

    synchronized void addEvent(StatsEvent event) {
        this.eventCache.add(event);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    boolean shouldSend() {
        checkExpired();
        return this.enabled && this.eventCache.size() > 0;
    }

    synchronized StatsEvents buildUploadPacket() {
        StatsEvents result;
        if (shouldSend()) {
            // Size limit passed to buildPacket: 750 on Wi-Fi, 375 otherwise.
            int maxSize = NetworkUtils.isWifi(this.config.context) ? 750 : 375;
            result = buildPacket(maxSize);
        } else {
            result = null;
        }
        return result;
    }

    synchronized StatsEvent newEvent() {
        StatsEvent event = new StatsEvent();
        event.setNetwork(NetworkUtils.getNetworkName(this.config.context));
        // Defaults of type 0 and duration 1, which callers may override.
        event.type = 0;
        event.duration = 1;
        // Seconds since the epoch, truncated to int.
        event.setTime((int) (System.currentTimeMillis() / 1000));
        if (this.config.connection != null) {
            event.setAddress(this.config.connection.getAddress());
        }
        return event;
    }
}
