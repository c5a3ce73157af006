/*
 * Callback a caller implements to supply the current Wi-Fi entry and the clock method value.
 */
package com.zalderix.gangxin.clock;

import com.zalderix.gangxin.clock.bean.ClockInItem;

public interface NetWorkWifiChangeCallBack {
    ClockInItem.ClockWifiList getCurrentWifi();

    int getClockMethod();
}
