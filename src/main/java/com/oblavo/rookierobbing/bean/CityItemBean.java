/*
 * One row of a letter-indexed city list: a short name, the pinyin text that decides its index
 * letter, and the city id, all set through the constructor.
 */
package com.oblavo.rookierobbing.bean;

public class CityItemBean {

    /**
     * In PonyApi the pinYin argument receives the city's firstchar.
     */
    public CityItemBean(String shortname, String pinYin, String city_id) {
        setShortName(shortname);
        setPinYin(pinYin);
        setCity_id(city_id);
    }

    private String shortName;
    private String pinYin;
    private String city_id;

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * Returns "" for null, while getPinYin can still return null.
     */
    public String getShortName() {
        if(shortName==null){
            return "";
        }
        return shortName;
    }


    public String getPinYin() {
        return pinYin;
    }

    public String getCity_id() {
        if(city_id==null){
            return "";
        }
        // Like getShortName, null maps to "", so callers can compare ids without a null check.
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Same rule as RegionBean: the trimmed, upper-cased first character, or "" when pinYin is null
     * or blank.
     */
    public String getIndexChar() {
        // The trim comes before the length test, so a pinYin of only spaces counts as blank and
        // yields "" instead of throwing on charAt(0).
        if (this.pinYin == null || this.pinYin.trim().length() <= 0)
            return "";
        // Example: pinYin " beijing" trims to "beijing", upper-cases to "BEIJING" and yields "B".
        return String.valueOf(this.pinYin.trim().toUpperCase().charAt(0));
    }
}
