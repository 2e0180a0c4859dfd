/*
 * Exercises the push service's statistics: StatsHelper records counters, events, timings, pings,
 * errors and bind results, and takeStatsPacket hands them back as Thrift StatsEvents bytes in the
 * compact protocol. setUp builds an XMPushService with a connection, hands it to StatsManager,
 * empties the shared StatsCache and sets DOT_DURATION to 3600, so every test starts from an empty,
 * enabled state. Each takeStatsPacket call removes one packet's worth of events, newest first, and
 * returns null when nothing is left. ErrorStatsMapper is also tested on its own, turning
 * exceptions into ChannelStatsType codes with a "Class:message" text.
 */
package com.xiaomi.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.push.service.PushClientsManager.ClientLoginInfo;
import com.xiaomi.push.service.PushClientsManager.ClientStatus;
import com.xiaomi.push.service.ServiceConfigManager;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.ChannelStatsType;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.smack.Connection;
import com.xiaomi.smack.XMPPException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TMemoryInputTransport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private XMPushService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(XMPushService.class);
        // The connection's host and address are what recorded events carry: bind events give the
        // host and counters the address.
        service.setConnection(new Connection("push.example", "10.0.0.1"), null);
        StatsManager.getInstance().init(service);
        // StatsCache is a singleton that outlives each test, so events from an earlier test would
        // otherwise show up in the next packet.
        StatsCache.getInstance().getItems().clear();
        // A long dotting window keeps stats enabled. noPacketOnceDottingExpired sets 1 and sleeps
        // just over a second to see it lapse.
        ServiceConfigManager.getInstance().setIntValue(StatsSettingsListener.DOT_DURATION, 3600);
    }

    private static StatsEvents decode(byte[] bytes) throws Exception {
        StatsEvents packet = new StatsEvents();
        packet.read(new TCompactProtocol(new TMemoryInputTransport(bytes)));
        return packet;
    }

    /**
     * A null packet becomes an empty list, so tests can count events without a null check.
     */
    private static List<StatsEvent> take() throws Exception {
        byte[] bytes = StatsHelper.takeStatsPacket();
        return bytes == null ? new ArrayList<>() : decode(bytes).events;
    }

    private static int id(List<StatsEvent> events, int i) {
        return events.get(i).eventId;
    }

    /**
     * Walks one login through binding, the target status with its reason and back to binding, then
     * takes one packet. The return to binding shows whether a result is reported only once.
     * Passing a connection error first lets the unbind be explained by that last exception.
     */
    private List<StatsEvent> bind(ClientStatus to, int reason, Exception connectionError) throws Exception {
        ClientLoginInfo info = new ClientLoginInfo();
        info.userId = "u1";
        // Channel "5" comes back as the event's type 5.
        info.channelId = "5";
        info.setStatus(ClientStatus.binding, 0);
        StatsHelper.startBindStats(service, info);
        if (connectionError != null) {
            service.setConnection(null, connectionError);
        }
        info.setStatus(to, reason);
        info.setStatus(ClientStatus.binding, 0);
        return take();
    }

    @Test
    public void packetsHoldNewestFirstWithinSizeOffWifi() throws Exception {
        // Off Wi-Fi the packet carries the device id, taken here from ANDROID_ID.
        Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        for (int i = 1; i <= 15; i++) {
            StatsHelper.recordCounter(i);
        }
        byte[] bytes = StatsHelper.takeStatsPacket();
        // Off Wi-Fi a packet stays within 375 bytes, so fewer than all 15 counters fit in it.
        assertTrue(bytes.length <= 375);
        StatsEvents packet = decode(bytes);
        assertEquals("", packet.uuid);
        assertEquals("dev-1", packet.deviceId);
        StatsEvent newest = packet.events.get(0);
        assertEquals(15, newest.subValue);
        assertEquals("10.0.0.1", newest.address);
        assertTrue(packet.events.size() < 15);
        // The counters left out of the first packet come in the second, and after that nothing
        // remains.
        assertEquals(15, packet.events.size() + take().size());
        assertNull(StatsHelper.takeStatsPacket());
    }

    /** An event too large for a packet of its own is dropped, and the older ones still go out. */
    @Test
    public void oversizedEventDoesNotHoldBackOlderOnes() throws Exception {
        StatsHelper.recordCounter(7);
        // The 400-character description makes this event too large for any packet.
        StatsHelper.recordEvent(2, 500, 1, new String(new char[400]).replace('\0', 'h'), 1);
        // The first take yields no events, as the oversized event is dropped; the counter recorded
        // before it comes in the next packet.
        assertEquals(0, take().size());
        List<StatsEvent> events = take();
        assertEquals(1, events.size());
        assertEquals(7, events.get(0).subValue);
    }

    @Test
    public void wifiPacketIsLargerAndHasNoDeviceId() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports an active, connected Wi-Fi network, which raises the packet
        // size limit.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int i = 1; i <= 15; i++) {
            StatsHelper.recordCounter(i);
        }
        byte[] bytes = StatsHelper.takeStatsPacket();
        assertTrue(bytes.length > 375);
        assertNull(decode(bytes).deviceId);
    }

    @Test
    public void noPacketOnceDottingExpired() throws Exception {
        // With a one-second window, the sleep below outlasts it. Taking then returns null and
        // turns StatsManager off.
        ServiceConfigManager.getInstance().setIntValue(StatsSettingsListener.DOT_DURATION, 1);
        StatsHelper.recordCounter(1);
        Thread.sleep(1100);
        assertNull(StatsHelper.takeStatsPacket());
        assertFalse(StatsManager.getInstance().isEnabled());
    }

    @Test
    public void pingIsTimedWithoutSubValue() throws Exception {
        StatsHelper.startPing();
        StatsHelper.endPing();
        StatsEvent e = take().get(0);
        assertEquals(ChannelStatsType.PING_RTT.getValue(), e.eventId);
        assertTrue(e.value >= 0);
        // subValueSet is Thrift's flag for whether the optional field was written.
        assertFalse(e.subValueSet);
    }

    @Test
    public void timingEndsOnceAndIgnoresTooLargeKeys() throws Exception {
        // Starts timings for key 77 and for 16777215. Only 77 may produce an event, and only on
        // its first end; the second end and the end for the other key add nothing.
        StatsHelper.recordStart(1, 77);
        StatsHelper.recordStart(1, 16777215);
        StatsHelper.recordEnd(1, 77, "h", 3);
        StatsHelper.recordEnd(1, 77, "h", 3);
        StatsHelper.recordEnd(1, 16777215, "h", 3);
        List<StatsEvent> events = take();
        assertEquals(1, events.size());
        assertEquals(77, id(events, 0));
        assertEquals("h", events.get(0).host);
        assertEquals(3, events.get(0).subValue);
    }

    @Test
    public void counterAndEventAreRecorded() throws Exception {
        StatsHelper.recordCounter(9);
        // Newest first: this event comes back before the counter recorded just before it.
        StatsHelper.recordEvent(2, 500, 120, "desc", 4);
        List<StatsEvent> events = take();
        StatsEvent e = events.get(0);
        assertEquals(2, e.type);
        assertEquals(500, e.eventId);
        assertEquals(120, e.value);
        assertEquals("desc", e.host);
        assertEquals(4, e.subValue);
        assertEquals(ChannelStatsType.CHANNEL_STATS_COUNTER.getValue(), id(events, 1));
        assertEquals(9, events.get(1).subValue);
    }

    @Test
    public void errorsAreMappedAndNullOnesDropped() throws Exception {
        // A send error with a null exception maps to GSLB_REQUEST_SUCCESS and keeps 35 as its
        // value.
        StatsHelper.recordSendError("gslb.example", 35, null);
        StatsHelper.recordConnectError("c", new XMPPException("x", new SocketTimeoutException("t")));
        StatsHelper.recordChannelError("ch", new XMPPException("stream error", null));
        // A null channel error is dropped, leaving three events, newest first: channel, connect,
        // send.
        StatsHelper.recordChannelError("ch", null);
        List<StatsEvent> events = take();
        assertEquals(3, events.size());
        assertEquals(ChannelStatsType.CHANNEL_XMPPEXCEPTION.getValue(), id(events, 0));
        assertEquals("XMPPException:stream error", events.get(0).message);
        assertEquals(ChannelStatsType.CONN_TCP_READ_TIMEOUT.getValue(), id(events, 1));
        assertNull(events.get(1).message);
        assertEquals(ChannelStatsType.GSLB_REQUEST_SUCCESS.getValue(), id(events, 2));
        assertEquals(35, events.get(2).value);
    }

    @Test
    public void mapperRefinesBoshAndFallsBackForGslb() {
        // A timeout with no more specific GSLB code falls back to GSLB_TCP_ERR_OTHER.
        ErrorStatsMapper.ErrorResult r = ErrorStatsMapper.gslbError(new SocketTimeoutException("slow"));
        assertEquals(ChannelStatsType.GSLB_TCP_ERR_OTHER, r.code);
        assertEquals("SocketTimeoutException:slow", r.message);
        String bosh = "Terminal binding condition encountered: ";
        // Messages starting with this prefix name the condition after it, and the mapper refines
        // the code from that condition. For remote-connection-failed, it uses the cause as well,
        // here an UnknownHostException.
        r = ErrorStatsMapper.bindError(new IOException(bosh + "item-not-found"));
        assertEquals(ChannelStatsType.BIND_BOSH_ITEM_NOT_FOUND, r.code);
        r = ErrorStatsMapper.connectError(new IOException(bosh + "remote-connection-failed", new UnknownHostException("h")));
        assertEquals(ChannelStatsType.CONN_BOSH_UNKNOWNHOST, r.code);
    }

    @Test
    public void bindSuccessIsReportedOnce() throws Exception {
        // One move to binded, then back to binding, must give exactly one event, carrying the
        // host, user, channel and a duration of 1.
        List<StatsEvent> events = bind(ClientStatus.binded, 0, null);
        assertEquals(1, events.size());
        StatsEvent e = events.get(0);
        assertEquals(ChannelStatsType.BIND_SUCCESS.getValue(), e.eventId);
        assertEquals("push.example", e.host);
        assertEquals("u1", e.user);
        assertEquals(5, e.type);
        assertEquals(1, e.duration);
    }

    @Test
    public void unbindIsReportedByCodeOrLastException() throws Exception {
        // An unbind with reason 11 or 3 and no exception is not reported, while reason 17 maps to
        // a read timeout.
        assertEquals(0, bind(ClientStatus.unbind, 11, null).size());
        assertEquals(ChannelStatsType.BIND_TCP_READ_TIMEOUT.getValue(), id(bind(ClientStatus.unbind, 17, null), 0));
        assertEquals(0, bind(ClientStatus.unbind, 3, null).size());
        // With reason 3, the connection's last exception decides the code; a broken-pipe
        // SocketException inside it maps to BIND_TCP_BROKEN_PIPE.
        List<StatsEvent> events = bind(ClientStatus.unbind, 3, new XMPPException("x", new SocketException("Broken pipe")));
        assertEquals(ChannelStatsType.BIND_TCP_BROKEN_PIPE.getValue(), id(events, 0));
        assertEquals("push.example", events.get(0).host);
    }
}
