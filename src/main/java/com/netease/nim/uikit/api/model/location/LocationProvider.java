package com.netease.nim.uikit.api.model.location;

import android.content.Context;

/**
 * Location for the chat: picks a place to send and shows a received one on a map. The app
 * registers its implementation with NimUIKit.setLocationProvider.
 */
public interface LocationProvider {

    /** Receives the place the user picked. */
    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    /**
     * Asks for the user's place.
     *
     * @param net_gps true when the network provider is enough, false for GPS only
     */
    void requestLocation(Context context, boolean net_gps, Callback callback);

    /** Shows the place on a map. */
    void openMap(Context context, double longitude, double latitude, String address);
}
