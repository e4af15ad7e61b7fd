/*
 * Captures latitude, longitude and the city name from a location result. Only the city can be read
 * back, because lat and lng have no getters.
 */
package com.oblavo.rookierobbing.bean;

import com.baidu.location.Address;

import java.io.Serializable;

/**
 * A located position and the city it lies in (e.g. "上海市").
 */
public class LocBean implements Serializable {
    private double lat;
    private double lng;
    private String city;

    public LocBean(double lat, double lng, Address address) {
        this.lat = lat;
        this.lng = lng;
        // address must not be null here, or construction throws a NullPointerException.
        this.city = address.city;
    }

    public String getCity() { return city; }
}
