// Stand-in for the push SDK's ChannelStatsType Thrift enum: stats event ids; error types sit at their phase's success value + the ErrorCodeMapper code.
package com.xiaomi.push.thrift;

public enum ChannelStatsType {
    GSLB_REQUEST_SUCCESS(10000), GSLB_TCP_ERR_OTHER(10199),
    CONN_SUCCESS(20000), CONN_TCP_READ_TIMEOUT(20105), CONN_TCP_CONNRESET(20109), CONN_TCP_BROKEN_PIPE(20110),
    CONN_TCP_ERR_OTHER(20199), CONN_BOSH_ERR(20499), CONN_BOSH_UNKNOWNHOST(20500), CONN_XMPP_ERR(20600),
    BIND_SUCCESS(30000), BIND_TCP_READ_TIMEOUT(30105), BIND_TCP_CONNRESET(30109), BIND_TCP_BROKEN_PIPE(30110),
    BIND_TCP_ERR(30199), BIND_BOSH_ERR(30499), BIND_BOSH_ITEM_NOT_FOUND(30500), BIND_XMPP_ERR(30600), BIND_TIMEOUT(30700),
    CHANNEL_TCP_READTIMEOUT(40105), CHANNEL_TCP_CONNRESET(40109), CHANNEL_TCP_BROKEN_PIPE(40110), CHANNEL_TCP_ERR(40199),
    CHANNEL_BOSH_EXCEPTION(40499), CHANNEL_BOSH_ITEMNOTFIND(40500), CHANNEL_XMPPEXCEPTION(40600),
    CHANNEL_STATS_COUNTER(50000), PING_RTT(50001);

    private final int value;

    ChannelStatsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // null for an unknown value
    public static ChannelStatsType fromValue(int value) {
        for (ChannelStatsType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
