/*
 * On every broadcast it receives, logs the value returned by
 * ClockHelper.getConnectedWifiMacAddress and posts a NET_REFRESH ClockEvent on the default
 * EventBus.
 */
package com.zalderix.gangxin.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalderix.gangxin.clock.event.ClockEvent;

import org.greenrobot.eventbus.EventBus;

public class WifiChangedReceiver extends BroadcastReceiver {

    private static final String TAG = WifiChangedReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String currentWifi = ClockHelper.getConnectedWifiMacAddress(context);
        Log.d(TAG, "currentWifi: ....." + currentWifi);
        // The event is posted whatever the returned value is, including null.
        EventBus.getDefault().post(new ClockEvent(ClockEvent.NET_REFRESH));
    }
}
