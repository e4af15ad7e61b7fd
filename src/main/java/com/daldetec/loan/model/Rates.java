/*
 * Data holder for one loan term and its rates, filled by fastjson through the setters. Every value
 * stays the text the answer sent; nothing here parses or checks it.
 */
package com.daldetec.loan.model;

/**
 * A loan term with its rates, as the withdraw init answer lists them (fastjson bean). The blank
 * one (no-arg constructor) is the "please choose" entry.
 */
public class Rates {

    /**
     * Null in the blank entry, as are all the other fields, since nothing here sets a default.
     */
    private String month;
    private String yearRate;
    private String handRate;
    private String payRate;
    private String payType;
    private String fenQiType;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYearRate() {
        return yearRate;
    }

    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }

    public String getHandRate() {
        return handRate;
    }

    public void setHandRate(String handRate) {
        this.handRate = handRate;
    }

    public String getPayRate() {
        return payRate;
    }

    public void setPayRate(String payRate) {
        this.payRate = payRate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFenQiType() {
        return fenQiType;
    }

    public void setFenQiType(String fenQiType) {
        this.fenQiType = fenQiType;
    }
}
