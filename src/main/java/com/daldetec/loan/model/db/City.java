/*
 * Immutable city row that can travel in an Intent or Bundle as a Parcelable; provinceId ties it to
 * its province.
 */
package com.daldetec.loan.model.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city row of the bundled region database.
 */
public class City implements Parcelable {
    private final int cityID;
    private final int provinceId;
    private final String cityName;

    public City(int cityID, int provinceId, String cityName) {
        this.cityID = cityID;
        this.provinceId = provinceId;
        this.cityName = cityName;
    }

    public int getCityID() {
        return cityID;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: cityID, then provinceId, then
        // cityName.
        dest.writeInt(cityID);
        dest.writeInt(provinceId);
        dest.writeString(cityName);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order and
            // land in cityID, provinceId and cityName.
            return new City(in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
