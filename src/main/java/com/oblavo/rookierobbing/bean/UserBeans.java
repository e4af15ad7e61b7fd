/*
 * Holds the signed-in user's profile as parsed from the server: contact details and balance, the
 * security key, push settings, identity and company details, and the identity image fields. Every
 * field is text and can only be read. Serializable lets the whole profile pass between screens as
 * one extra.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

/**
 * The logged-in broker (data of login/smslogin/register/get_user). Fields start as "", so a
 * logged-out user has userid "". auth_state "0" none, "1" verified, "2" under review, "3" rejected.
 */
public class UserBeans implements Serializable {
    /**
     * Every field starts as "", so a new object answers each getter with "" rather than null;
     * isEmpty checks need no null guard unless parsed data sets a field to null.
     */
    private String userid = "";
    private String mobile = "";
    private String security_key = "";
    /**
     * Compare auth_state as a string against the codes above; the unset value "" matches none of
     * them.
     */
    private String auth_state = "";
    /**
     * The balance is text, so parse it before any arithmetic or comparison.
     */
    private String user_money = "";
    private String distribute = "";
    private String leaflets = "";
    private String push_rule_time = "";
    private String wechat_push = "";
    private String realname = "";
    private String idcard = "";
    /**
     * Province and city each come as an id and a name; the ids are the values to send back, and
     * the names are for display.
     */
    private String province_id = "";
    private String province_name = "";
    private String city_id = "";
    private String city_name = "";
    private String address = "";
    private String company_name = "";
    /**
     * Company type also comes as an id and a name pair, following the same pattern as province and
     * city.
     */
    private String company_typeid = "";
    private String company_typename = "";
    private String idcard_a = "";
    private String idcard_b = "";
    private String idcard_hand = "";
    private String business_card = "";

    public String getUserid() { return userid; }
    public String getMobile() { return mobile; }
    public String getSecurity_key() { return security_key; }
    public String getAuth_state() { return auth_state; }
    public String getUser_money() { return user_money; }
    public String getDistribute() { return distribute; }
    public String getLeaflets() { return leaflets; }
    public String getPush_rule_time() { return push_rule_time; }
    public String getWechat_push() { return wechat_push; }
    public String getRealname() { return realname; }
    public String getIdcard() { return idcard; }
    public String getProvince_id() { return province_id; }
    public String getProvince_name() { return province_name; }
    public String getCity_id() { return city_id; }
    public String getCity_name() { return city_name; }
    public String getAddress() { return address; }
    public String getCompany_name() { return company_name; }
    public String getCompany_typeid() { return company_typeid; }
    public String getCompany_typename() { return company_typename; }
    public String getIdcard_a() { return idcard_a; }
    public String getIdcard_b() { return idcard_b; }
    public String getIdcard_hand() { return idcard_hand; }
    public String getBusiness_card() { return business_card; }
}
