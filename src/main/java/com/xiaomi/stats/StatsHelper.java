/*
 * Static entry points that record stats events through the StatsManager singleton. recordStart and
 * recordEnd time an operation through a shared table of start times, and startPing and endPing
 * apply them to the ping round trip. The error recorders map an exception through ErrorStatsMapper
 * and add nothing when it is null. takeStatsPacket serializes whatever StatsManager assembles into
 * one upload packet.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.service.PushClientsManager;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.ChannelStatsType;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.xmpush.thrift.ThriftSerializer;

import java.util.Hashtable;

public class StatsHelper {

    /**
     * Ping timings use this key with type 0.
     */
    private static final int pingRttKey = ChannelStatsType.PING_RTT.getValue();

    static class TimingHolder {

        /**
         * Start times in milliseconds keyed by (type << 24) | key, shared by recordStart and
         * recordEnd under the class lock.
         */
        static Hashtable<Integer, Long> timings = new Hashtable<>();

        TimingHolder() {
        }
    }

    public static void startPing() {
        recordStart(0, pingRttKey);
    }

    public static void recordCounter(int key) {
        StatsEvent event = StatsManager.getInstance().newEvent();
        event.setEventId(ChannelStatsType.CHANNEL_STATS_COUNTER.getValue());
        event.setSubValue(key);
        StatsManager.getInstance().addEvent(event);
    }

    /**
     * A second start for the same type and key overwrites the earlier start time.
     */
    public static synchronized void recordStart(int type, int key) {
        synchronized (StatsHelper.class) {
            // A rejected key is only logged, so the matching recordEnd later finds nothing; for
            // example, type 1 and key 5 give the table key 16777221.
            if (key >= 16777215) {
                Logger.warn("stats key should less than 16777215");
            } else {
                // the type goes into the top byte, the key into the lower 24 bits
                TimingHolder.timings.put((type << 24) | key, System.currentTimeMillis());
            }
        }
    }

    public static void recordEvent(int type, int key, int duration, String desc, int count) {
        StatsEvent event = StatsManager.getInstance().newEvent();
        event.setType((byte) type);
        event.setEventId(key);
        event.setValue(duration);
        event.setHost(desc);
        event.setSubValue(count);
        StatsManager.getInstance().addEvent(event);
    }

    public static synchronized void recordEnd(int type, int key, String desc, int count) {
        synchronized (StatsHelper.class) {
            long end = System.currentTimeMillis();
            int statsKey = (type << 24) | key;
            // An end without a matching start only logs a warning and adds no event.
            if (!TimingHolder.timings.containsKey(statsKey)) {
                Logger.warn("stats key not found");
            } else {
                StatsEvent event = StatsManager.getInstance().newEvent();
                event.setEventId(key);
                // Elapsed milliseconds since recordStart, narrowed to int.
                event.setValue((int) (end - TimingHolder.timings.get(statsKey)));
                event.setHost(desc);
                // A count of -1, as endPing passes, leaves the sub value unset.
                if (count > -1) {
                    event.setSubValue(count);
                }
                StatsManager.getInstance().addEvent(event);
                // Removing the entry pairs each start with one end; a second end for it only logs.
                TimingHolder.timings.remove(statsKey);
            }
        }
    }

    public static void startBindStats(XMPushService pushService, PushClientsManager.ClientLoginInfo loginInfo) {
        new BindStatsReporter(pushService, loginInfo).register();
    }

    public static void recordSendError(String domain, int latency, Exception e) {
        StatsEvent event = StatsManager.getInstance().newEvent();
        // Zero or negative latency counts as a failed request mapped from the exception; a null
        // exception makes gslbError throw, which is swallowed, so nothing is recorded.
        if (latency <= 0) {
            try {
                ErrorStatsMapper.ErrorResult error = ErrorStatsMapper.gslbError(e);
                event.setEventId(error.code.getValue());
                event.setMessage(error.message);
                event.setHost(domain);
                StatsManager.getInstance().addEvent(event);
            } catch (NullPointerException ignored) {
            }
        } else {
            // A positive latency is recorded as a success, with the latency as value.
            event.setEventId(ChannelStatsType.GSLB_REQUEST_SUCCESS.getValue());
            event.setHost(domain);
            event.setValue(latency);
            StatsManager.getInstance().addEvent(event);
        }
    }

    public static void recordConnectError(String info, Exception exception) {
        // A null exception is dropped here the same way as in recordSendError.
        try {
            ErrorStatsMapper.ErrorResult error = ErrorStatsMapper.connectError(exception);
            StatsEvent event = StatsManager.getInstance().newEvent();
            event.setEventId(error.code.getValue());
            event.setMessage(error.message);
            event.setHost(info);
            StatsManager.getInstance().addEvent(event);
        } catch (NullPointerException e) {
        }
    }

    public static void endPing() {
        recordEnd(0, pingRttKey, null, -1);
    }

    public static void recordChannelError(String info, Exception exception) {
        try {
            ErrorStatsMapper.ErrorResult error = ErrorStatsMapper.channelError(exception);
            StatsEvent event = StatsManager.getInstance().newEvent();
            event.setEventId(error.code.getValue());
            event.setMessage(error.message);
            event.setHost(info);
            StatsManager.getInstance().addEvent(event);
        } catch (NullPointerException e) {
        }
    }

    public static byte[] takeStatsPacket() {
        byte[] array = null;
        StatsEvents packet = StatsManager.getInstance().buildUploadPacket();
        // Null when stats are disabled, the enabled window has expired, or the cache is empty.
        if (packet != null) {
            array = ThriftSerializer.toBytes(packet);
        }
        return array;
    }
}
