// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served). Of the
// options only the scan span, address (and address type) and GPS ones change what the stand-in client does; the others
// are kept for the caller's sake and have no effect.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;
    boolean needAddress, openGps;

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * The coordinate type is ignored here, so fixes keep Android's own coordinates rather than
     * being converted as the Baidu SDK does.
     */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes while started; below 1000 means one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    /** "all" asks for the address, like setIsNeedAddress(true). */
    public void setAddrType(String addrType) {
        if ("all".equals(addrType)) needAddress = true;
    }
}
