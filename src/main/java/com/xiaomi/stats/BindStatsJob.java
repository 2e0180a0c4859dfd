package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;

/**
 * The push-service job that turns a bind outcome into a stats event.
 */
class BindStatsJob extends XMPushService.Job {
    private final BindStatsReporter reporter;

    BindStatsJob(BindStatsReporter reporter, int type) {
        super(type);
        this.reporter = reporter;
    }

    @Override
    public void process() {
        this.reporter.reportBindStats();
    }
}
