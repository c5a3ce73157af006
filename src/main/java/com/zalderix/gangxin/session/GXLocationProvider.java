/*
 * Supplies the NIM UI kit location provider: picking a location opens LocationAmapActivity with
 * the caller's callback, and showing one opens NavigationAmapActivity.
 */
package com.zalderix.gangxin.session;

import android.content.Context;
import android.content.Intent;

import com.zalderix.gangxin.location.activity.LocationAmapActivity;
import com.zalderix.gangxin.location.activity.NavigationAmapActivity;
import com.netease.nim.uikit.api.model.location.LocationProvider;

public class GXLocationProvider extends SimpleLocationProvider<LocationProvider.Callback> implements LocationProvider {

    @Override
    protected void onLocationEnabled(Context context, Callback callback) {
        LocationAmapActivity.start(context, callback);
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // The position and address travel as intent extras under the keys longitude, latitude and
        // address, as two doubles and a string.
        Intent intent = new Intent(context, NavigationAmapActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }
}
