/*
 * Holds one lead's parsed details: price, applicant name and age, city, a set of background
 * descriptions, the loan request and its state, and the create time, status and level. Every field
 * is text as the server sends it, and it can only be read, since only getters exist. Implementing
 * Serializable lets a lead, and the subclasses built on it, travel as an intent extra.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

/**
 * A lead (商机) as the server describes it. create_time is unix seconds as text; status "0" open, "1" 特价, "2"/"3"/"6"/"-1" taken; level "1" 优质.
 */
public class GoodsDetailsBean implements Serializable {
    private String goods_id;
    private String goods_price;
    private String username;
    private String age;
    private String city_name;
    private String culture_name;
    private String profession_name;
    private String income_name;
    private String incomefrom_name;
    private String security_name;
    private String fund_name;
    private String creditlimit_name;
    private String house_name;
    private String car_name;
    private String loan_state;
    private String insurance_name;
    private String welidai_name;
    private String creditrecord_name;
    private String remark;
    private String loan_use;
    private String loan_amount;
    private String loan_length;
    /**
     * Example: "1500000000" counts seconds, so parse it and multiply by 1000 before building a
     * java.util.Date.
     */
    private String create_time;
    /**
     * status and level arrive as text, so compare them as strings: "0".equals(status) works even
     * when status is null.
     */
    private String status;
    private String level;

    public String getGoods_id() { return goods_id; }
    public String getGoods_price() { return goods_price; }
    public String getUsername() { return username; }
    public String getAge() { return age; }
    public String getCity_name() { return city_name; }
    public String getCulture_name() { return culture_name; }
    public String getProfession_name() { return profession_name; }
    public String getIncome_name() { return income_name; }
    public String getIncomefrom_name() { return incomefrom_name; }
    public String getSecurity_name() { return security_name; }
    public String getFund_name() { return fund_name; }
    public String getCreditlimit_name() { return creditlimit_name; }
    public String getHouse_name() { return house_name; }
    public String getCar_name() { return car_name; }
    public String getLoan_state() { return loan_state; }
    public String getInsurance_name() { return insurance_name; }
    public String getWelidai_name() { return welidai_name; }
    public String getCreditrecord_name() { return creditrecord_name; }
    public String getRemark() { return remark; }
    public String getLoan_use() { return loan_use; }
    public String getLoan_amount() { return loan_amount; }
    public String getLoan_length() { return loan_length; }
    public String getCreate_time() { return create_time; }
    public String getStatus() { return status; }
    public String getLevel() { return level; }
}
