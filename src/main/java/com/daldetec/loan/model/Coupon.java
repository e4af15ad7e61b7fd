package com.daldetec.loan.model;

/**
 * Read-only view of a coupon, so list code can work with it without the Parcelable entity;
 * CouponEntity implements it.
 */
public interface Coupon {
    String getId();

    String getSN();

    String getTitle();

    String getTypeTitle();

    String getValue();

    boolean isUsed();

    boolean isExpired();

    String getValidateDate();
}
