// Stand-in for the AMap location SDK (com.amap.api.location), whose engine needs AMap's servers:
// the listener a location client hands each fix to.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
