// Stand-in for the Baidu location SDK's Address (com.baidu.location, not served): the address parts
// of a fix, filled from Android's Geocoder.
package com.baidu.location;

import java.io.Serializable;

public class Address implements Serializable {
    public final String address, province, city, district, street;

    Address(String address, String province, String city, String district, String street) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
