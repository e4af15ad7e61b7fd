/*
 * Describes one region as a tree node: code and parentCode identify it and its parent, sub holds
 * child regions, and getIndexChar derives a one-letter index from pinYin. Coordinates and the name
 * variants are stored as given.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionBean implements Serializable {

    private long code;

    private long parentCode;

    private int level;

    private double lng; //经度
    private double lat; //纬度

    private String name;
    private String shortName;
    private String mergerName;
    private String pinYin;

    /**
     * Final with no setter: children are added through getSub, the list object is never replaced,
     * and each instance starts with none.
     */
    private final List<RegionBean> sub = new ArrayList<>();

    public void setCode(long code) {
        this.code = code;
    }

    public void setParentCode(long parentCode) {
        this.parentCode = parentCode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public long getCode() {
        return code;
    }

    public long getParentCode() {
        return parentCode;
    }

    public int getLevel() {
        return level;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getMergerName() {
        return mergerName;
    }

    public String getPinYin() {
        return pinYin;
    }

    public List<RegionBean> getSub() {
        return sub;
    }

    /**
     * Trims, upper-cases and takes the first character: " beijing" gives "B". A null or blank
     * pinYin gives "", which String.compareTo orders before any letter.
     */
    public String getIndexChar() {
        if (this.pinYin == null || this.pinYin.trim().length() <= 0)
            return "";
        return String.valueOf(this.pinYin.trim().toUpperCase().charAt(0));
    }
    private String sudai;

    public String getSudai() {
        return sudai;
    }

    public void setSudai(String sudai) {
        this.sudai = sudai;
    }
}
