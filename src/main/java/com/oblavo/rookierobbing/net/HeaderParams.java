/*
 * Builds the string-to-string parameter maps the app sends with its server calls, with one static
 * factory per call. Most factories start from getHeader, add fields for that call and a "func"
 * entry, and turn that map into text with getSign or getSigns. The text then goes through
 * SystemUtil.getSha1 and then SystemUtil.MD5. The factory returns a new map holding only the
 * resulting "sign" plus the getCommonHeader entries. The login, registration, SMS and password
 * factories skip getHeader and getCommonHeader and return only "sign" and "appkey", while register
 * returns its fields unsigned; all of them read PonyContext when they run, so the output reflects
 * the session state at that moment.
 */
package com.oblavo.rookierobbing.net;

import android.util.Log;

import com.oblavo.rookierobbing.PonyConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.utils.MapSort;
import com.oblavo.rookierobbing.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, and every method is static and builds new HashMaps on each call. A caller may
 * change a returned map without affecting any later request, and no call order between the
 * factories is required.
 */
public class HeaderParams {

    /**
     * @return Header 基础参数
     */
    public static HashMap<String, String> getHeader() {
        // Base entries for the signed calls: version code, platform tag, the current user's id and
        // a fixed controller name. getUser() is dereferenced with no null check, so PonyContext
        // must hold a user before any factory built on this method runs. Each call returns a new
        // map, so what one factory adds never leaks into the next.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        // Any change to this literal changes every sign computed from a map built here or in the
        // login-style factories, which write the same value.
        header.put("app_type", "Andriod");
        header.put("app_user_id", PonyContext.context().getUser().getUserid());
        header.put("controller", "Interfaces");
        return header;
    }

    /**
     * Credentials added to each returned map after the sign is computed, so none of them is
     * covered by it. They are the configured app key, the current user's security key passed
     * through SystemUtil.MD5, and the stored login token. Like getHeader, this needs PonyContext
     * to hold a user.
     */
    public static HashMap<String, String> getCommonHeader() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appkey", PonyConfig.App_Key);
        map.put("userkey",
                SystemUtil.MD5(PonyContext.context().getUser().getSecurity_key()));
        map.put("token", PonyContext.context().getLoginToken());
        return map;
    }




    /**
     * Turns a parameter map into the text that callers hash. MapSort.sortMap yields a list, and
     * brackets, spaces and commas are stripped from the list's toString form. The result is then
     * framed between PonyConfig.App_Key and PonyConfig.SECURITY_KEY and URL-encoded. The stripping
     * works on the whole string, so it also removes those characters inside values: a list
     * printing as [p, q,r] becomes pqr.
     */
    private static String getSign(Map<String, String> parameters) {
        try {
            MapSort mapSort = new MapSort();
            List<String> sign = mapSort.sortMap(parameters);
            // The brackets are escaped because [ and ] are regex metacharacters in replaceAll. The
            // plain replace calls then drop the ", " separators along with any space or comma that
            // a value itself contains.
            String allKey = sign.toString().replaceAll("\\[", "")
                    .replaceAll("\\]", "").replace(" ", "").replace(",", "");
            // The app key goes in front and PonyConfig.SECURITY_KEY at the end. Both ends are
            // fixed, so only the joined entries differ from one call to the next.
            String signStr = PonyConfig.App_Key + allKey
                    + PonyConfig.SECURITY_KEY;
            // URLEncoder uses form encoding, so any character other than letters, digits and . - *
            // _ becomes a %XX sequence. By this point the spaces and commas are already gone.
            String encodeUrl = URLEncoder.encode(signStr, "UTF-8");
            return encodeUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Frames and encodes the text the same way as getSign, but joins the sorted entries as they
     * are, with nothing removed. Commas and spaces inside values therefore stay: entries p and q,r
     * give pq,r rather than pqr. allFeidans, allFeidans2, identily2, pushRule, caseCreateOrder and
     * notice use this method. Moving a call to the other helper changes its sign whenever a value
     * contains a space, comma or bracket.
     */
    private static String getSigns(Map<String, String> parameters) {
        try {
            MapSort mapSort = new MapSort();
            List<String> sign = mapSort.sortMap(parameters);
            String allKey = "";
            for(int i = 0 ; i < sign.size() ; i++){
                // The entries are joined in the order MapSort.sortMap returns them, with no
                // separator. That list order alone decides the signed text.
                allKey += sign.get(i);
            }

            String signStr = PonyConfig.App_Key + allKey
                    + PonyConfig.SECURITY_KEY;
            // Here the spaces and commas reach the encoder. A value 0,0 is encoded as 0%2C0 and a
            // space becomes +, before the caller hashes the result.
            String encodeUrl = URLEncoder.encode(signStr, "UTF-8");
            return encodeUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 手机号码注册用户
     *
     */
    public static HashMap<String, String> register(String channel,
                                                   String mobile, String realname,String loan_amount,String loan_use,String loan_use_name,String loan_length,
                                                   String province_name,String province_id,String city_id,String city_name,String culture_id,String culture_name,
                                                   String profession_id,String profession_name,String income_id,String income_name,String incomefrom_id,String incomefrom_name,
                                                   String security_id,String security_name,String fund_id,String fund_name,String creditlimit_id,String creditlimit_name,
                                                   String house_id,String house_name,String car_id,String car_name,String loan_state,
                                                   String insurance_id,String insurance_name,String creditrecord_id,String creditrecord_name,
                                                   String welidai_id,String welidai_name

    ) {
        // Unlike the other factories, this one copies its arguments into a new map and returns it
        // with no func, no sign and no base or common entries. Several keys differ from the
        // parameter names: realname is stored under username, loan_use under loan_use_id, and
        // loan_use_name under loan_use. Null arguments are kept as null values, which HashMap
        // allows.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("channel", channel);
        header.put("mobile", mobile);
        header.put("username", realname);
        header.put("loan_amount", loan_amount);
        header.put("loan_use_id", loan_use);
        header.put("loan_use", loan_use_name);
        header.put("loan_length", loan_length);
        header.put("province_name", province_name);
        header.put("province_id", province_id);
        header.put("city_id", city_id);
        header.put("city_name", city_name);
        header.put("culture_id", culture_id);
        header.put("culture_name", culture_name);
        header.put("profession_id", profession_id);
        header.put("profession_name", profession_name);
        header.put("income_id", income_id);
        header.put("income_name", income_name);
        header.put("incomefrom_id", incomefrom_id);
        header.put("incomefrom_name", incomefrom_name);
        header.put("security_id", security_id);
        header.put("security_name", security_name);
        header.put("fund_id", fund_id);
        header.put("fund_name", fund_name);
        header.put("creditlimit_id", creditlimit_id);
        header.put("creditlimit_name", creditlimit_name);
        header.put("house_id", house_id);
        header.put("house_name", house_name);
        header.put("car_id", car_id);
        header.put("car_name", car_name);
        header.put("loan_state", loan_state);
        header.put("insurance_id", insurance_id);
        header.put("insurance_name", insurance_name);
        header.put("creditrecord_id", creditrecord_id);
        header.put("creditrecord_name", creditrecord_name);
        header.put("welidai_id", welidai_id);
        header.put("welidai_name", welidai_name);

        return header;
    }
    /**
     * 废单列表
     *
     * @param page
     * @param loan_order_type
     *            默认 0全部废单 1有效废单 2无效设当
     * @param pagesize
     * @param city_id
     * @param loan_use
     * @param strMap
     * @return
     */
    public static HashMap<String, String> allFeidans(String page,
                                                     String loan_order_type, String pagesize, String city_id,
                                                     String loan_use, Map<String, String> strMap) {
        // Builds the signed all_feidan request. When strMap is null or empty, status, stype and
        // sprice get default lists of zeros. Otherwise strMap is copied in whole, so it must carry
        // those three keys itself if they are wanted. Its keys also replace page, city_id or any
        // other entry set above that has the same name.
        HashMap<String, String> sign = new HashMap<>();

        HashMap<String, String> header = getHeader();
        header.put("page", page);
        header.put("loan_order_type", loan_order_type);
        header.put("pagesize", pagesize);
        header.put("city_id", city_id);
        header.put("loan_use", loan_use);
        // The null test comes first, so size() is never called on a null strMap.
        if (strMap == null || strMap.size() == 0) {
            header.put("status", "0,0");
            header.put("stype", "0,0,0,0,0,0,0");
            header.put("sprice", "0,0");
        } else {
            header.putAll(strMap);
        }
        // func is written after putAll so that a strMap entry can never replace the call name.
        header.put("func", "all_feidan");
        // getSigns keeps the commas in values such as 0,0, which getSign would reduce to 00. That
        // choice is part of how this call is signed. Only the sign is returned; the header map is
        // used just to compute it.
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        sign.put("sign", signs);
        sign.putAll(getCommonHeader());
        return sign;
    }

    public static HashMap<String, String> allFeidans2(String page,
                                                     String loan_order_type, String pagesize, String city_id,
                                                     String loan_use, Map<String, String> strMap) {
        // Same as allFeidans, except that status defaults to 0,1 in every case. It is put before
        // putAll, so a status in strMap replaces it. The stype and sprice defaults are added only
        // when strMap is null or empty.
        HashMap<String, String> sign = new HashMap<>();

        HashMap<String, String> header = getHeader();
        header.put("page", page);
        header.put("loan_order_type", loan_order_type);
        header.put("pagesize", pagesize);
        header.put("city_id", city_id);
        header.put("loan_use", loan_use);
        header.put("status", "0,1");
        // A size below 1 means zero, since a map's size is never negative.
        if (strMap == null || strMap.size() <1 ) {

            header.put("stype", "0,0,0,0,0,0,0");
            header.put("sprice", "0,0");
        } else {
            header.putAll(strMap);
        }
        header.put("func", "all_feidan");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        sign.put("sign", signs);
        sign.putAll(getCommonHeader());
        return sign;
    }

    /**
     * 手机号码注册用户
     *
     */
    public static HashMap<String, String> userRegister(String mobile,
                                                       String code, String password, String source, String push) {
        // Builds its map from scratch instead of through getHeader, so nothing is read from
        // PonyContext's user; only the version code comes from the context. push is stored as
        // device_token. The returned map carries sign and appkey only, without userkey or token.
        HashMap<String, String> strparams = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("mobile", mobile);
        header.put("code", code);
        header.put("password", password);
        header.put("source", source);
        header.put("device_token", push);
        header.put("func", "register");
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        header.put("app_type", "Andriod");
        header.put("controller", "Interfaces");

        // Every entry, func included, must be in header before this line; anything added
        // afterwards is not covered by the sign.
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.put("appkey", PonyConfig.App_Key);
        return strparams;
    }

    /**
     * 发送短信
     *
     */
    public static HashMap<String, String> sendsms(String mobile) {
        // Signs only the mobile number, the call name and the version, platform and controller
        // entries. It reads neither the current user nor the login token, so it does not need
        // PonyContext to hold a user.
        HashMap<String, String> strparams = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("mobile", mobile);
        header.put("func", "sendsms");
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        header.put("app_type", "Andriod");
        header.put("controller", "Interfaces");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.put("appkey", PonyConfig.App_Key);
        return strparams;
    }

    public static HashMap<String, String> smslogin(String mobile, String code,
                                                   String source, String push) {
        // Same shape as userRegister without the password. mobile, the SMS code, source and
        // device_token are signed, and only sign and appkey are returned.
        HashMap<String, String> strparams = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("mobile", mobile);
        header.put("code", code);
        header.put("source", source);
        header.put("device_token", push);
        header.put("func", "smslogin");
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        header.put("app_type", "Andriod");
        header.put("controller", "Interfaces");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.put("appkey", PonyConfig.App_Key);
        return strparams;
    }

    public static HashMap<String, String> login(String mobile, String password,
                                                String push) {
        // The mobile argument is stored under username, not mobile, and push under device_token.
        // func is added last, which is enough because the sign is computed after all the puts.
        HashMap<String, String> strparams = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("username", mobile);
        header.put("password", password);
        header.put("device_token", push);
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        header.put("app_type", "Andriod");
        header.put("controller", "Interfaces");
        header.put("func", "login");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));

        strparams.put("sign", signs);
        strparams.put("appkey", PonyConfig.App_Key);
        return strparams;
    }

    public static HashMap<String, String> updatepassword(String mobile,
                                                         String code, String password) {
        // Takes the mobile, the SMS code and the new password, and reads nothing from the current
        // user. It returns sign and appkey only, like the other factories that skip getHeader.
        HashMap<String, String> strparams = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("mobile", mobile);
        header.put("code", code);
        header.put("password", password);
        header.put("func", "updatepassword");
        header.put("controller", "Interfaces");
        header.put("app_version_code",
                String.valueOf(PonyContext.context().versionCode()));
        header.put("app_type", "Andriod");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));

        strparams.put("sign", signs);
        strparams.put("appkey", PonyConfig.App_Key);
        return strparams;
    }

    /**
     * 订单列表
     *
     * @param userid
     * @param type
     *            默认 0 全部 1有效废单 2无效设当
     * @param page
     * @param size
     * @return
     */
    public static HashMap<String, String> myorder(String userid, String type,
                                                  String page, String size) {
        // type is stored under loan_use and the page size under size, whereas accountlog uses
        // pagesize. Because the map comes from getHeader, the current user's id is also signed as
        // app_user_id next to the explicit userid.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("loan_use", type);
        header.put("page", page);
        header.put("size", size);
        header.put("func", "my_order");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 订单详情
     *
     * @param goods_id
     * @param sn
     * @return
     */
    public static HashMap<String, String> myorderdetail(String goods_id,
                                                        String sn) {
        // Signs goods_id and sn with func my_order_info on top of the getHeader entries.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("goods_id", goods_id);
        header.put("sn", sn);
        header.put("func", "my_order_info");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 资金流水
     *
     */
    public static HashMap<String, String> accountlog(String userid,
                                                     String change_type, String page, String pageSize) {
        // Signs the change_type filter and paging, with the page size stored under pagesize, on
        // top of getHeader.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("change_type", change_type);
        header.put("page", page);
        header.put("pagesize", pageSize);
        header.put("func", "account_log");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> Identily(String user_id,
                                                   String province_id, String province_name,
                                                   String city_id,String city_name,String realname,String cardid,String company_name,
                                                   String address,String businessid, String businessname
                                                   ) {
        // Several keys are renamed: cardid goes under idcard, businessid under company_typeid and
        // businessname under company_typename. Signed with getSign, so spaces and commas in the
        // address or company name are removed from the signed text.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("user_id", user_id);
        header.put("province_id", province_id);
        header.put("province_name", province_name);
        header.put("city_id", city_id);
        header.put("city_name", city_name);
        header.put("realname",realname);
        header.put("idcard",cardid);
        header.put("company_name", company_name);
        header.put("address",address);
        header.put("company_typeid",businessid);
        header.put("company_typename", businessname);
        header.put("func", "identily");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    public static HashMap<String, String> identily2(String user_id,
                                                   String idcard_a, String idcard_b, String idcard_hand,String business_card,
                                                   String photo_type

    ) {
        // Signs the four image fields and photo_type through getSigns rather than getSign. Any
        // commas or spaces in those values stay in the signed text.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("user_id", user_id);
        header.put("idcard_a", idcard_a);
        header.put("idcard_b", idcard_b);
        header.put("idcard_hand", idcard_hand);
        header.put("business_card", business_card);
        header.put("photo_type", photo_type);
        header.put("func", "identily2");

        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    public static void Log(String tag, String msg){     //信息太长,分段打印
        // The chunk size shrinks as the tag grows. A 4-character tag gives 1997 characters per
        // Log.i call, so a 4000-character message prints as 1997, 1997 and 6. The tag must be
        // shorter than 2001 characters for the chunk size to be positive.
        int max_str_length = 2001 - tag.length();
        // The test is strictly greater, so a message exactly max_str_length long goes out in a
        // single call after the loop. An empty message still logs one empty line.
        while (msg.length() > max_str_length) {
            Log.i(tag, msg.substring(0, max_str_length));
            // Only the local msg is reassigned; the caller's string is unchanged.
            msg = msg.substring(max_str_length);
        }
        //剩余部分
        Log.i(tag, msg);
    }
    public static HashMap<String, String> createorder(String goods_id, String userid,String coupon_id) {
        // Signs goods_id, userid and coupon_id with func create_order. coupon_id is put even when
        // null, so the key is always present in the signed map.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("goods_id", goods_id);
        header.put("userid", userid);
        header.put("coupon_id", coupon_id);
        header.put("func", "create_order");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> getuser(String userid, String type) {
        // The type argument is stored under photo_type, not type.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("photo_type", type);
        header.put("func", "get_user");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
 /*   *
     * APP充值请求

    * @param userid
     * @param money
     * @param paytype 1支付宝  2微信
     * @param city_id
     * @return*/

    public static HashMap<String, String> apprecharge(String userid,
                                                      String money, String paytype, String city_id) {
        HashMap<String, String> strparams = new HashMap<>();
        // paytype is stored under pay_type. The func value Apprecharge starts with a capital
        // letter, unlike the other func values, and the sign covers it exactly as written.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("money", money);
        header.put("pay_type", paytype);
        header.put("city_id", city_id);

        header.put("func", "Apprecharge");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> getbanner(String catid) {
        // Signs the single catid field with func get_banner.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("catid", catid);
        header.put("func", "get_banner");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     *
     * @param userid
     * @param goods_ids
     * @return
     */
    public static HashMap<String, String> abx(String userid,String goods_ids){
        HashMap<String, String> strparams = new HashMap<>();
        // userid is stored as user_id and goods_ids as goods_id, and the func value is axb as
        // written.
        HashMap<String, String> header = getHeader();
        header.put("user_id", userid);
        header.put("goods_id",goods_ids);
        header.put("func", "axb");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    public static HashMap<String, String> semobile(String order_id) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs order_id alone with func semobile.
        HashMap<String, String> header = getHeader();
        header.put("order_id", order_id);
        header.put("func", "semobile");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> refund(String order_id) {
        // Uses the same func as refundReason and differs only in having no refund entry. The same
        // order id therefore gives a different sign through each factory.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("order_id", order_id);
        header.put("func", "refund");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> refundReason(String order_id,String refund) {
        // Adds the refund text under the key refund, next to order_id, with func refund.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("order_id", order_id);
        header.put("refund", refund);
        header.put("func", "refund");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> leaflets(String user_id,String leaflets) {
        // user_id is stored under userid and leaflets under its own name.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("leaflets", leaflets);
        header.put("func", "leaflets");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> goodsdetails(String uniqid) {
        // Signs the uniqid alone with func goodsdetails.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("uniqid", uniqid);
        header.put("func", "goodsdetails");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 获取 API 地址
     * @param channel_id
     * @return
     */
    public static HashMap<String, String> checkUpdate(String channel_id) {
        // The func value is get_api_url, which differs from the factory name, and channel_id is
        // its only field.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("channel_id", channel_id);
        header.put("func", "get_api_url");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 新版查询征信
     * @param userid
     * @param username
     * @param idcard
     * @param mobile
     * @param code
     * @return
     */
    public static HashMap<String, String> checkReport(String userid,String username,String idcard,String mobile,String code) {
        // Signs userid, username, idcard, mobile and the code with func checkreport. getSign
        // removes any spaces and commas in those values from the signed text.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("username", username);
        header.put("idcard",idcard);
        header.put("mobile", mobile);
        header.put("code", code);
        header.put("func", "checkreport");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 查询征信
     *
     * @param userid
     * @param page
     * @param pagesize
     * @param code
     * @return
     */
    public static HashMap<String, String> checkReportlist(String userid,String page,String pagesize,String code) {
        // Signs userid, paging (with the page size under pagesize) and the code, with func
        // checkreportlist.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("page", page);
        header.put("pagesize",pagesize);
        header.put("code", code);
        header.put("func", "checkreportlist");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 获取积分配置接口
     * @param userid
     * @param sharing_sources
     * @return
     */
    public static HashMap<String, String> creditConfig(String userid,String sharing_sources) {
        // Signs userid and sharing_sources with func credit_config.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("sharing_sources",sharing_sources);
        header.put("func", "credit_config");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 获取优惠券列表接口
     * @param userId
     * @param state 全部：""； 可使用：1； 已失效：2；已使用：3
     * @return
     */
    public static HashMap<String, String> couponList(String userId,String state) {
        // state is stored under code. The entry is put even when state is empty, so the key is
        // always part of the signed map.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", userId);
        header.put("code",state);
        header.put("func", "app_coupon_list");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 筛选筛选条件列表接口
     *
     * @param type 1000：废单筛选 ；1001：认证；2:贷款历史筛选l
     */
    public static HashMap<String, String> getFilter(String type) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs the filter type alone with func get_filter.
        HashMap<String, String> header = getHeader();
        header.put("type", type);
        header.put("func", "get_filter");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 优惠券使用情况
     *
     * @param userid   用户id
     * @param goodsId 抢单订单id
     */
    public static HashMap<String, String> couponUse(String userid,
                                                    String goodsId) {
        HashMap<String, String> strparams = new HashMap<>();
        // goodsId is stored under goods_id, next to userid.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("goods_id",goodsId);
        header.put("func", "coupon_use");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 账户优惠券数量统计
     *
     * @param userid   用户id
     */
    public static HashMap<String, String> couponCount(String userid) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func coupon_count.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("func", "coupon_count");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 异常情况上报
     *
     * @param userid   用户id
     * @param orderid   订单id
     * @param recordtag   异常情况文案
     */
    public static HashMap<String, String> orderRegcord(String userid,String orderid,String recordtag) {
        HashMap<String, String> strparams = new HashMap<>();
        // orderid is stored under order_id. recordtag is free text, and getSign removes its spaces
        // and commas from the signed text.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("order_id", orderid);
        header.put("recordtag", recordtag);
        header.put("func", "order_regcord");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 设置通知时间
     *
     * @param userid   用户id
     * @param push_rule      ，是否通告
     * @param push_time   通告时间
     */
    public static HashMap<String, String> pushRule(String userid,String push_rule,String push_time) {
        HashMap<String, String> strparams = new HashMap<>();
        // push_time is stored under push_rule_time, not push_time. Signed with getSigns, so a time
        // value that contains a comma or space keeps it in the signed text.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("push_rule", push_rule);
        header.put("push_rule_time", push_time);
        header.put("func", "push_rule");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 设置微信通知
     *
     * @param userId   用户id
     * @param wechat_push      ，是否通告
     */
    public static HashMap<String, String> setWechat(String userId,String wechat_push) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid and wechat_push with func setwechat.
        HashMap<String, String> header = getHeader();
        header.put("userid", userId);
        header.put("wechat_push", wechat_push);
        header.put("func", "setwechat");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 用户详情
     *
     * @param userId   用户id
     */
    public static HashMap<String, String> appUser(String userId) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func app_user.
        HashMap<String, String> header = getHeader();
        header.put("userid", userId);
        header.put("func", "app_user");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     *首页活动内容检测
     *
     * @param userId   用户id
     */
    public static HashMap<String, String> treasureChest(String userId) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func treasure_chest.
        HashMap<String, String> header = getHeader();
        header.put("userid", userId);
        header.put("func", "treasure_chest");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     *活动接口--更新用户和下级关系数据
     *
     * @param userId   用户id
     */
    public static HashMap<String, String> registerRuth(String userId) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func register_ruth.
        HashMap<String, String> header = getHeader();
        header.put("userid", userId);
        header.put("func", "register_ruth");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 获取相关信息
     *
     */
    public static HashMap<String, String> configApp( ) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs only the getHeader entries plus func, which is the smallest form a factory built
        // on getHeader takes.
        HashMap<String, String> header = getHeader();

        header.put("func", "config_app");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * app豆单通讯
     * @param userid
     * @param contact
     * @param page
     * @param size
     * @param city_id
     * @return
     */
    public static HashMap<String, String> contactList(String userid,String contact,String page,String size,String city_id) {
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        // Putting func first changes nothing, because only which entries the map holds affects
        // what MapSort.sortMap receives. The page size is stored under pagesize.
        header.put("func", "contact_list");
        header.put("userid", userid);
        header.put("contact", contact);
        header.put("page", page);
        header.put("pagesize", size);
        // city_id must not be null, since isEmpty is called on it. When it is empty the key is
        // left out entirely, so the signed map differs from one holding an empty city_id.
        if(!city_id.isEmpty()){
            header.put("city_id", city_id);
        }
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 转接淘金侠专属电话
     * @param userid
     * @param goods_id
     * @return
     */
    public static HashMap<String, String> taoContact(String userid,String goods_id) {
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        // Signs userid and goods_id with func tao_contact.
        header.put("func", "tao_contact");
        header.put("userid", userid);
        header.put("goods_id", goods_id);
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 引导页图片统计
     *
     * @param userid
     * @return
     */
    public static HashMap<String, String> taoUid(String userid) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func tao_uid.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("func", "tao_uid");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 配置点击分享文字内容
     * @param userid
     * @return
     */
    public static HashMap<String, String> spreadShare(String userid) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid alone with func spread_share.
        HashMap<String, String> header = getHeader();
        header.put("userid", userid);
        header.put("func", "spread_share");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 获取结算方式的分红明细
     * @param page
     * @param userid
     * @param pagesize
     * @param data_type
     * @return
     */
    public static HashMap<String, String> incomeCash(String page,String userid,String pagesize,String data_type) {
        HashMap<String, String> strparams = new HashMap<>();
        // The pagesize argument is stored under size, and data_type is signed as given.
        HashMap<String, String> header = getHeader();
        header.put("page", page);
        header.put("userid", userid);
        header.put("size", pagesize);
        header.put("data_type", data_type);
        header.put("func", "income_cash");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 绑定银行卡
     * @param user_id
     * @param bank_name
     * @param bank_number
     * @param bank_username
     * @return
     */
    public static HashMap<String, String> userBank(String user_id,String bank_name,String bank_number,String bank_username) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs the bank name, number and account holder under their own keys, next to userid.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("bank_name", bank_name);
        header.put("bank_number", bank_number);
        header.put("bank_username", bank_username);
        header.put("func", "user_bank");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    /**
     * 发起提现
     * @param user_id
     * @param profit_id
     * @param money
     * @return
     */
    public static HashMap<String, String> caseCreateOrder(String user_id,String profit_id,String money) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signed with getSigns, so a money value containing a comma keeps it in the signed text.
        // user_id is stored under userid.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("profit_id", profit_id);
        header.put("money", money);
        header.put("func", "case_create_order");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * 获取公告列表
     *
     * @param user_id
     * @return
     */
    public static HashMap<String, String> notice(String user_id,String page,String size) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signed with getSigns, unlike endNotice and newNotice, which use getSign. The page size
        // is stored under size.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("page", page);
        header.put("size", size);
        header.put("func", "notice");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSigns(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    public static HashMap<String, String> endNotice(String user_id,String id) {
        HashMap<String, String> strparams = new HashMap<>();
        // Signs userid and the notice id with func end_notice.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("id", id);
        header.put("func", "end_notice");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> addEndNotice(String user_id) {
        // Signs userid alone with func add_end_notice.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("func", "add_end_notice");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> newNotice(String user_id) {
        // Signs userid alone with func new_notice.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("func", "new_notice");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    /**
     * spread_picture
     *
     * @param user_id
     * @return
     */
    public static HashMap<String, String> spreadPicture(String user_id,String img_name) {
        HashMap<String, String> strparams = new HashMap<>();
        // This overload adds img_name. The one-argument spreadPicture sends the same func without
        // it, so the two produce different signs for the same user.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);
        header.put("img_name", img_name);
        header.put("func", "spread_picture");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
    public static HashMap<String, String> spreadPictureYuan() {
        // Takes no arguments. The only user value signed is app_user_id, which comes from
        // getHeader.
        HashMap<String, String> strparams = new HashMap<>();
        HashMap<String, String> header = getHeader();
        header.put("func", "spread_picture_yuan");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }

    public static HashMap<String, String> spreadPicture(String user_id ) {
        HashMap<String, String> strparams = new HashMap<>();
        // Same func as the two-argument overload, but with no img_name entry.
        HashMap<String, String> header = getHeader();
        header.put("userid", user_id);

        header.put("func", "spread_picture");
        String signs = SystemUtil.MD5(SystemUtil.getSha1(getSign(header)));
        strparams.put("sign", signs);
        strparams.putAll(getCommonHeader());
        return strparams;
    }
}
