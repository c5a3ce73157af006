// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption).
// LocationClient reads the single-fix flag and the scan span; the rest only describe what the
// Baidu service would add (address, POIs, coordinate type), which this stand-in has not.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    boolean onceLocation;
    int scanSpan;
    boolean openGps;

    public void setOnceLocation(boolean once) {
        this.onceLocation = once;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    public void setCoorType(String coorType) {
    }
}
