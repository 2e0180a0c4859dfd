package com.xiaomi.stats;

import com.xiaomi.push.service.ServiceConfigManager;

/**
 * Hands the dotting duration (seconds) from the service config to the stats manager.
 */
class StatsSettingsListener implements ServiceConfigManager.Listener {
    static final String DOT_DURATION = "stats_dot_duration";

    private final StatsManager manager;

    StatsSettingsListener(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigChange(ServiceConfigManager config) {
        this.manager.enableDot(config.getIntValue(DOT_DURATION, 0));
    }
}
