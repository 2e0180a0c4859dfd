/*
 * Turns the outcome of one client bind attempt into a single stats event.
 * StatsHelper.startBindStats creates the reporter and calls register, which subscribes it to the
 * login info's status changes and captures the push service's current connection. onChange stores
 * the state and reason from the first transition out of binding, and queues a BindStatsJob on the
 * push service. reportBindStats unsubscribes, then builds a BIND_* event from the stored state and
 * reason and adds it to StatsManager.
 */
package com.xiaomi.stats;

import com.xiaomi.push.service.PushClientsManager;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.ChannelStatsType;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.smack.Connection;

class BindStatsReporter implements PushClientsManager.ClientLoginInfo.ClientStatusListener {
    private int bindCode;
    private PushClientsManager.ClientLoginInfo loginInfo;
    private PushClientsManager.ClientStatus bindState;
    /**
     * Set on the first transition out of binding; later changes no longer overwrite bindState and
     * bindCode.
     */
    private boolean bindDone = false;
    private Connection connection;
    private XMPushService pushService;

    BindStatsReporter(XMPushService pushService, PushClientsManager.ClientLoginInfo loginInfo) {
        this.pushService = pushService;
        this.bindState = PushClientsManager.ClientStatus.binding;
        this.loginInfo = loginInfo;
    }

    private void unregister() {
        this.loginInfo.removeListener(this);
    }

    final void reportBindStats() {
        unregister();
        // Nothing is reported until onChange has seen a transition out of binding, and a captured
        // reason of 11 is never reported.
        if (this.bindDone && this.bindCode != 11) {
            StatsEvent event = StatsManager.getInstance().newEvent();
            switch (this.bindState) {
                case unbind:
                    if (this.bindCode == 17) {
                        event.eventId = ChannelStatsType.BIND_TCP_READ_TIMEOUT.getValue();
                        break;
                    } else if (this.bindCode == 21) {
                        event.eventId = ChannelStatsType.BIND_TIMEOUT.getValue();
                        break;
                    } else {
                        // bindError throws NullPointerException when no last exception is
                        // recorded, and the catch then drops the event.
                        try {
                            ErrorStatsMapper.ErrorResult error = ErrorStatsMapper.bindError(StatsManager.getConfig().getLastException());
                            event.eventId = error.code.getValue();
                            event.setMessage(error.message);
                        } catch (NullPointerException e) {
                            // no error to report, drop the event
                            event = null;
                        }
                        break;
                    }
                case binded:
                    event.eventId = ChannelStatsType.BIND_SUCCESS.getValue();
                    break;
                default:
                    break;
            }
            if (event != null) {
                // connection is only captured in register, so register must run before this
                // method.
                event.setHost(this.connection.getHost());
                event.setUser(this.loginInfo.userId);
                event.duration = 1;
                try {
                    // A numeric channel id such as "5" becomes type 5; a non-numeric one leaves
                    // the type newEvent set.
                    event.setType((byte) Integer.parseInt(this.loginInfo.channelId));
                } catch (NumberFormatException e) {
                }
                StatsManager.getInstance().addEvent(event);
            }
        }
    }

    void register() {
        this.loginInfo.addListener(this);
        this.connection = this.pushService.getCurrentConnection();
    }

    @Override
    public void onChange(PushClientsManager.ClientStatus oldState, PushClientsManager.ClientStatus newState, int reason) {
        if (!this.bindDone && oldState == PushClientsManager.ClientStatus.binding) {
            this.bindState = newState;
            this.bindCode = reason;
            this.bindDone = true;
        }
        // Queued on every change, including those after the outcome has been captured.
        this.pushService.executeJob(new BindStatsJob(this, 4));
    }
}
