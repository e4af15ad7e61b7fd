/*
 * Plain bean with setters for fastjson and a Parcel form for passing coupons between screens. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, or every
 * later value shifts.
 */
package com.daldetec.loan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon of the coupon list (fastjson bean).
 */
public class CouponEntity implements Coupon, Parcelable {

    private String id;
    private String sn;
    private String title;
    private String typeTitle;
    private String value;
    private boolean used;
    private boolean expired;
    private String validateDate;

    public CouponEntity() {
    }

    protected CouponEntity(Parcel in) {
        id = in.readString();
        sn = in.readString();
        title = in.readString();
        typeTitle = in.readString();
        value = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        used = in.readByte() != 0;
        expired = in.readByte() != 0;
        validateDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, sn, title, typeTitle, value, used, expired, validateDate, matching the
        // Parcel constructor. A new field must go into the same position in both places.
        dest.writeString(id);
        dest.writeString(sn);
        dest.writeString(title);
        dest.writeString(typeTitle);
        dest.writeString(value);
        dest.writeByte((byte) (used ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeString(validateDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild coupons from a Parcel.
     */
    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel in) {
            return new CouponEntity(in);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            // Used when a coupon array is unparcelled; its slots start as null.
            return new CouponEntity[size];
        }
    };

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public String getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(String validateDate) {
        this.validateDate = validateDate;
    }
}
