/*
 * Wraps a single boolean flag in a nested Serializable config object. appSystemConfig stays null
 * until it is set, so reading the flag needs a null check on getAppSystemConfig first.
 */
package com.zalderix.gangxin.clock.bean;

import java.io.Serializable;

public class StatisticConfigItem implements Serializable {
    /**
     * Package-private, so code in the same package can read or replace it directly without the
     * accessors.
     */
    AppSystemConfig appSystemConfig;

    public AppSystemConfig getAppSystemConfig() {
        return appSystemConfig;
    }

    public void setAppSystemConfig(AppSystemConfig appSystemConfig) {
        this.appSystemConfig = appSystemConfig;
    }

    public static class AppSystemConfig implements Serializable {
        boolean clockStatsTab;

        public boolean isClockStatsTab() {
            return clockStatsTab;
        }

        public void setClockStatsTab(boolean clockStatsTab) {
            this.clockStatsTab = clockStatsTab;
        }
    }
}
