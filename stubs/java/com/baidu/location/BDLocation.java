// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served): one fix, or the
// reason there is none, with the SDK's result-type codes.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final Address address;

    /**
     * Package-private and immutable here; the SDK's BDLocation has a public no-argument
     * constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Never null, as the real SDK's: with no address known its fields are null. */
    public Address getAddress() {
        return address == null ? new Address(null, null, null, null, null) : address;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }
}
