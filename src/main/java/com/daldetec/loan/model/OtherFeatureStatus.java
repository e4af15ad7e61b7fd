/*
 * Two display flags for the account page; both are false until set.
 */
package com.daldetec.loan.model;

/**
 * Which entries the account page shows.
 */
public class OtherFeatureStatus {
    public boolean isShowCoupon;
    public boolean isShowOtherFeature;
}
