// Stand-in for the AMap location SDK (com.amap.api.location), whose engine needs AMap's servers.
// The location is a device: this plain stand-in takes the fixes of the framework's LocationManager
// (GPS and network providers; Device_Sensors mode GPS only), the newest known one at start and
// each new one after, names the place with the framework's Geocoder (else by its coordinates),
// and hands them to the listener on the main thread; once-mode clients stop after the first. Without the location
// permission the listener gets a fix with error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean permitted = false;
        for (String provider : providers()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                permitted = true;
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                // Of the option only mode, interval, needAddress and onceLocation are read here;
                // the interval becomes the framework's minimum time, at least 1000 ms, with no
                // minimum distance. Unlike AMap's client, other settings such as its timeouts have
                // no effect.
                lm.requestLocationUpdates(provider, Math.max(option.interval, 1000), 0, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission: no fix from the provider
            } catch (IllegalArgumentException e) {
                // no such provider
            }
        }
        final Location first = best;
        if (!permitted) {
            final AMapLocation error = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("缺少定位权限");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started && listener != null) listener.onLocationChanged(error);
                }
            });
        } else if (first != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(first);
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) lm.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private String[] providers() {
        return option.mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? new String[]{LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    }

    private void deliver(Location location) {
        if (!started || listener == null) return;
        AMapLocation fix = new AMapLocation(location);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    fix.setProvince(a.getAdminArea());
                    fix.setCity(a.getLocality());
                    fix.setDistrict(a.getSubLocality());
                    fix.setStreet(a.getThoroughfare());
                    fix.setStreetNum(a.getSubThoroughfare());
                }
            } catch (Exception e) {
                // no geocoder answer: named by its coordinates below
            }
            if (fix.getAddress() == null || fix.getAddress().isEmpty()) {
                fix.setAddress(String.format(java.util.Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude()));
            }
        }
        if (option.onceLocation) stopLocation();
        listener.onLocationChanged(fix);
    }
}
