/*
 * Builds the key/value maps the app sends as request parameters, one static builder per server
 * function, plus a helper that logs long text in pieces. Most builders start from getHeader, which
 * fills in the app version, the platform type, the current user id from PonyContext and the
 * controller name. They then add their own fields and a func key naming the server function. The
 * sign-up, SMS, login and password builders write version, platform and controller themselves and
 * leave out the user id; findBaseDatas and register set no func key at all. The builders share no
 * state, and each call returns a new HashMap the caller may change freely.
 */
package com.oblavo.rookierobbing.net;

import android.util.Log;

import com.oblavo.rookierobbing.PonyContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static methods and no fields; each result depends only on the arguments and on what
 * PonyContext reports at the moment of the call.
 */
public class Params {

    /**
     * Returns a new map on each call, so a caller can add keys without touching any other request.
     * Version and user id are read at call time, so maps built at different moments can differ in
     * app_user_id.
     */
    public static HashMap<String, String> getHeader(){
        HashMap<String, String> map = new HashMap<>();
        // The int version becomes its decimal text, for example 42 becomes "42", because the map
        // holds only strings.
        map.put("app_version_code", String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type", "Andriod");
        // Stores whatever getUserid returns at this moment; HashMap also accepts null as a value,
        // so the key is present even then.
        map.put("app_user_id", PonyContext.context().getUser().getUserid());
        map.put("controller", "Interfaces");
        return map;
    }
    /**
     * 基础数据及公共数据
     * @param cache
     */
    public static HashMap<String,String> findBaseDatas(String cache){
        // Sends the caller's cache value with only version and platform; unlike getHeader it adds
        // neither user id nor controller, and no func key is set.
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("cache",cache);
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        return map;
    }

    /**
     * Copies each argument under a key spelled like its parameter name, with no header fields and
     * no func key, so the caller decides how the map is sent.
     */
    public static HashMap<String, String> register(final String channel, final String mobile, final String username,
                                                   final String loan_amount, final String loan_use_id, final String loan_use,
                                                   final String loan_length, final String province_name,
                                                   final String province_id, final String city_id, final String city_name,
                                                   final String culture_id, final String culture_name,
                                                   final String profession_id, final String profession_name,
                                                   final String income_id, final String income_name, final String incomefrom_id,
                                                   final String incomefrom_name,
                                                   final String security_id, final String security_name, final String fund_id,
                                                   final String fund_name,
                                                   final String creditlimit_id, final String creditlimit_name,
                                                   final String house_id, final String house_name,
                                                   final String car_id, final String car_name, final String loan_state,
                                                   final String insurance_id, final String insurance_name,
                                                   final String creditrecord_id, final String creditrecord_name, final String welidai_id, final String welidai_name
    ) {
        // A null argument is stored as a null value under its key, not left out, so every one of
        // these keys is always present in the result.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channel",channel);
        paramMap.put("mobile",mobile);
        paramMap.put("username",username);
        paramMap.put("loan_amount",loan_amount);
        paramMap.put("loan_use_id",loan_use_id);
        paramMap.put("loan_use",loan_use);
        paramMap.put("loan_length",loan_length);
        paramMap.put("province_name",province_name);
        paramMap.put("province_id",province_id);
        paramMap.put("city_id",city_id);
        paramMap.put("city_name",city_name);
        paramMap.put("culture_id",culture_id);
        paramMap.put("culture_name",culture_name);
        paramMap.put("profession_id",profession_id);
        paramMap.put("profession_name",profession_name);
        paramMap.put("income_id",income_id);
        paramMap.put("income_name",income_name);
        paramMap.put("incomefrom_id",incomefrom_id);
        paramMap.put("incomefrom_name",incomefrom_name);
        paramMap.put("security_id",security_id);
        paramMap.put("security_name",security_name);
        paramMap.put("fund_id",fund_id);
        paramMap.put("fund_name",fund_name);
        paramMap.put("creditlimit_id",creditlimit_id);
        paramMap.put("creditlimit_name",creditlimit_name);
        paramMap.put("house_id",house_id);
        paramMap.put("house_name",house_name);
        paramMap.put("car_id",car_id);
        paramMap.put("car_name",car_name);
        paramMap.put("loan_state",loan_state);
        paramMap.put("insurance_id",insurance_id);
        paramMap.put("insurance_name",insurance_name);
        paramMap.put("creditrecord_id",creditrecord_id);
        paramMap.put("creditrecord_name",creditrecord_name);
        paramMap.put("welidai_id",welidai_id);
        paramMap.put("welidai_name",welidai_name);
        return paramMap;
    }
    /**
     *放单列表
     */
    public static HashMap<String,String> allFeidans(String page,String loan_order_type,String pagesize, String city_id, String loan_use, Map<String, String> params){
        // Starts from getHeader, so version, platform, user id and controller are in place before
        // the list fields go in.
        HashMap<String,String> map=getHeader();
        map.put("page",page);
        map.put("loan_order_type",loan_order_type);
        map.put("pagesize",pagesize);
        map.put("city_id",city_id);
        map.put("loan_use",loan_use);
        // With no filters, default strings are written for status, stype and sprice. With any
        // filter map, only its entries are used, so those three keys are sent only if the caller's
        // map has them.
        if (params==null || params.size()==0){
            map.put("status","0,0");
            map.put("stype","0,0,0,0,0,0,0");
            map.put("sprice","0,0");
        }else{
            // putAll runs after the paging fields, so a filter map holding page, city_id or a
            // header key replaces the value set above.
            map.putAll(params);
        }
        // Written after putAll, so func is all_feidan even if the filter map holds its own func
        // entry.
        map.put("func","all_feidan");
        // Logs the finished map, filters included, at error level on every call.
        Log.e("bbbbbbbbbb", map.toString());
        return map;
    }

    /**
     * Builds the same all_feidan request as allFeidans, but starts status at "0,1" rather than
     * "0,0" and does not log.
     */
    public static HashMap<String,String> allFeidans2(String page,String loan_order_type,String pagesize, String city_id, String loan_use,Map<String,String> params){
        HashMap<String,String> map=getHeader();
        map.put("page",page);
        map.put("loan_order_type",loan_order_type);
        map.put("pagesize",pagesize);
        map.put("city_id",city_id);
        map.put("loan_use",loan_use);
        // Set before the filters, so a filter map with a status entry overrides it; without one,
        // status stays "0,1".
        map.put("status","0,1");
        // This is the inverse of the check in allFeidans, so null and empty maps both get the
        // default stype and sprice.
        if (params!=null && params.size()>=1){
            map.putAll(params);
        }else{
            map.put("stype","0,0,0,0,0,0,0");
            map.put("sprice","0,0");
        }
        map.put("func","all_feidan");
        return map;
    }
    /**
     * 用户注册
     */
    public static HashMap<String,String> userRegister(String mobile,String code,String password,String source,String device_token){
        // Uses a fresh map instead of getHeader, so no app_user_id is sent; version, platform and
        // controller are written directly below.
        HashMap<String,String> map= new HashMap<>();
        map.put("mobile",mobile);
        map.put("code",code);
        map.put("password",password);
        map.put("source",source);
        map.put("device_token",device_token);
        map.put("func","register");
        // These three values match what getHeader writes, so the common fields look the same as
        // for the other requests.
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        map.put("controller","Interfaces");
        return map;
    }
    /**
     * 发送验证码
     * @param mobile 手机
     */
    public static HashMap<String,String> sendsms(String mobile){
        // Needs only the mobile number and the common fields; like the other pre-login builders it
        // sends no user id.
        HashMap<String,String> map= new HashMap<>();
        map.put("mobile",mobile);
        map.put("func","sendsms");
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        map.put("controller","Interfaces");
        return map;
    }
    /**
     * 验证码登录
     */
    public static HashMap<String,String> smslogin(String mobile,String code,String source,String device_token){
        // Uses the same mobile, code, source and device_token keys as userRegister; it differs
        // only in func and in having no password.
        HashMap<String,String> map= new HashMap<>();
        map.put("mobile",mobile);
        map.put("code",code);
        map.put("source",source);
        map.put("device_token",device_token);
        map.put("func","smslogin");
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        map.put("controller","Interfaces");
        return map;
    }
    /**
     * 密码登录
     */
    public static HashMap<String,String> login(String username,String password,String device_token){
        // The keys go in a different order than in the other pre-login builders, which changes
        // nothing because HashMap keeps no order.
        HashMap<String,String> map= new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        map.put("device_token",device_token);
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        map.put("controller","Interfaces");
        map.put("func","login");

        return map;
    }
    /**
     * 修改密码
     */
    public static HashMap<String,String> updatepassword(String mobile,String code,String password){
        // Sends mobile, code and the new password under func updatepassword, again without
        // getHeader.
        HashMap<String,String> map= new HashMap<>();
        map.put("mobile",mobile);
        map.put("code",code);
        map.put("password",password);
        map.put("func","updatepassword");
        map.put("app_version_code",String.valueOf(PonyContext.context().versionCode()));
        map.put("app_type","Andriod");
        map.put("controller","Interfaces");
        return map;
    }
    /**
     * 我的订单
     */
    public static HashMap<String,String> myorder(String userid,String loan_use,String page,String size){
        // Sends both userid here and app_user_id from getHeader; they are separate keys and hold
        // different values if the caller passes another id. Paging uses size, not the pagesize key
        // that allFeidans uses.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("loan_use",loan_use);
        map.put("page",page);
        map.put("size",size);
        map.put("func","my_order");
        return map;
    }

    /**
     * 我的订单详情
     */
    public static HashMap<String,String> myorderdetail(String goods_id,String sn){
        // Names one order by goods_id and sn together.
        HashMap<String,String> map= getHeader();
        map.put("goods_id",goods_id);
        map.put("sn",sn);
        map.put("func","my_order_info");
        return map;
    }

    /**
     * 用户积分列表
     */
    public static HashMap<String,String> accountlog(String userid,String change_type,String page,String pagesize){
        // change_type is passed through as text; paging here uses page and pagesize.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("change_type",change_type);
        map.put("page",page);
        map.put("pagesize",pagesize);
        map.put("func","account_log");
        return map;
    }

    /**
     * 实名认证
     */
    public static HashMap<String,String> Identily(String userId,String provinceId,String provinceName,String cityId,String cityName,
                                                  String realname,String idcard,String companyName,String address,String companyTypeid,String companyTypename){
        // Uses the key user_id, not the userid used by most builders here; the two are different
        // map keys.
        HashMap<String,String> map= getHeader();
        map.put("user_id",userId);
        map.put("province_id",provinceId);
        map.put("province_name",provinceName);
        map.put("city_id",cityId);
        map.put("city_name",cityName);
        map.put("realname",realname);
        map.put("idcard",idcard);
        map.put("company_name",companyName);
        map.put("address",address);
        map.put("company_typeid",companyTypeid);
        map.put("company_typename",companyTypename);
        map.put("func","identily");
        return map;
    }
    /**
     * Sends the two ID-card values, the hand-held one, the business card value and photo_type
     * unchanged under func identily2.
     */
    public static HashMap<String,String> identily2(String userId,String idcardA,String idcardB,String idcardHand,String businessCard,String photoType){
        HashMap<String,String> map= getHeader();
        map.put("user_id",userId);
        map.put("idcard_a",idcardA);
        map.put("idcard_b",idcardB);
        map.put("idcard_hand",idcardHand);
        map.put("business_card",businessCard);
        map.put("photo_type",photoType);
        map.put("func","identily2");
        return map;
    }

    /**
     * Splits a message so each Log.i call stays under a bound of 2001 minus the tag length; a
     * longer tag leaves less room per piece.
     */
    public static void Log(String tag, String msg) {
        // 按块输出长日志，块长度随tag长度缩短
        int length = 2001 - tag.length();
        // Example: with tag "net" (3 characters) each piece is 1998 long, so a 5000-character
        // message is logged as 1998, 1998 and then 1004 characters.
        while (msg.length() > length) {
            Log.i(tag, msg.substring(0, length));
            // Drops the piece just logged. Only the local reference changes; the caller's string
            // stays the same.
            msg = msg.substring(length);
        }
        // The loop test is strict, so what is left is at most one piece long and is not empty once
        // the loop has run; an empty message is logged once as an empty line.
        Log.i(tag, msg);
    }

    /**
     * 创建订单
     */
    public static HashMap<String,String> createorder(String goods_id,String userid,String coupon_id){
        // coupon_id is sent next to goods_id and userid as given; nothing here checks that it is
        // empty or filled.
        HashMap<String,String> map= getHeader();
        map.put("goods_id",goods_id);
        map.put("userid",userid);
        map.put("coupon_id",coupon_id);
        map.put("func","create_order");
        return map;
    }
    /**
     * Asks for a user record by userid, with photo_type sent as a separate field.
     */
    public static HashMap<String,String> getuser(String userid,String photo_type){
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("photo_type",photo_type);
        map.put("func","get_user");
        return map;
    }
    /**
     * 充值
     */
    public static HashMap<String,String> apprecharge(String userid,String money,String pay_type,String city_id){
        // money, pay_type and city_id are sent as the caller's text, with no formatting.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("money",money);
        map.put("pay_type",pay_type);
        map.put("city_id",city_id);
        map.put("func","Apprecharge");
        return map;
    }
    /**
     * 首页banner
     */
    public static HashMap<String,String> getbanner(String catid){
        HashMap<String,String> map= getHeader();
        map.put("catid",catid);
        map.put("func","get_banner");
        return map;
    }
    /**
     * 绑定手机
     */
    public static HashMap<String,String> abx(String userid,String goods_id){
        // Sends user_id and goods_id; the server receives func axb.
        HashMap<String,String> map= getHeader();
        map.put("user_id",userid);
        map.put("goods_id",goods_id);
        map.put("func","axb");
        return map;
    }
    /**
     * 登记是否绑定
     */
    public static HashMap<String,String> semobile(String orderid){
        // Carries only order_id on top of the header fields.
        HashMap<String,String> map= getHeader();
        map.put("order_id",orderid);
        map.put("func","semobile");
        return map;
    }
    /**
     * 申请退款
     */
    public static HashMap<String,String> refund(String order_id){
        // Shares func refund with refundReason; the two requests differ only by the extra refund
        // key that refundReason adds.
        HashMap<String,String> map= getHeader();
        map.put("order_id",order_id);
        map.put("func","refund");
        return map;
    }
    /**
     * 申请退款原因
     */
    public static HashMap<String,String> refundReason(String order_id,String reason){
        HashMap<String,String> map= getHeader();
        map.put("order_id",order_id);
        // The reason goes under the key refund, the same word as the func value but a separate map
        // key.
        map.put("refund",reason);
        map.put("func","refund");
        return map;
    }
    /**
     * 传单
     */
    public static HashMap<String,String> leaflets(String userid,String leaflets){
        // The leaflets value is sent as one string, so any list inside it must already be encoded
        // by the caller.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("leaflets",leaflets);
        map.put("func","leaflets");
        return map;
    }
    /**
     * 商品详情页
     */
    public static HashMap<String,String> goodsdetails(String uniqid){
        // Looks up by uniqid alone; the header gives the rest.
        HashMap<String,String> map= getHeader();
        map.put("uniqid",uniqid);
        map.put("func","goodsdetails");
        return map;
    }
    /**
     * 检查升级
     */
    public static HashMap<String,String> checkUpdate(String channel_id){
        // func is get_api_url, whatever the method name says, and channel_id is its only added
        // field.
        HashMap<String,String> map= getHeader();
        map.put("channel_id",channel_id);
        map.put("func","get_api_url");
        return map;
    }
    /**
     * 秒查信用
     */
    public static HashMap<String,String> checkReport(String userid,String username,String idcard,String mobile,String code){
        // Sends user id, name, idcard, mobile and code together under func checkreport.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("username",username);
        map.put("idcard",idcard);
        map.put("mobile",mobile);
        map.put("code",code);
        map.put("func","checkreport");
        return map;
    }
    /**
     * 秒查报告列表
     */
    public static HashMap<String,String> checkReportlist(String userid,String page,String pagesize,String code){
        // Uses the page/pagesize pair like accountlog, plus a code field.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("page",page);
        map.put("pagesize",pagesize);
        map.put("code",code);
        map.put("func","checkreportlist");
        return map;
    }
    /**
     * 秒查信用配置
     */
    public static HashMap<String,String> creditConfig(String userid,String sharing_sources){
        // sharing_sources is passed through unchanged with the user id.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("sharing_sources",sharing_sources);
        map.put("func","credit_config");
        return map;
    }
    /**
     * 优惠券列表
     */
    public static HashMap<String,String> couponList(String userid,String code){
        // Sends userid and code under func app_coupon_list.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("code",code);
        map.put("func","app_coupon_list");
        return map;
    }
    /**
     * 秒查筛选
     */
    public static HashMap<String,String> getFilter(String type){
        // type is the only field added to the header.
        HashMap<String,String> map= getHeader();
        map.put("type",type);
        map.put("func","get_filter");
        return map;
    }
    /**
     * 使用优惠券
     */
    public static HashMap<String,String> couponUse(String userid,String goods_id){
        // Sends goods_id but no coupon_id, unlike createorder.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("goods_id",goods_id);
        map.put("func","coupon_use");
        return map;
    }
    /**
     * 优惠券数量
     */
    public static HashMap<String,String> couponCount(String userid){
        // Needs only userid.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("func","coupon_count");
        return map;
    }
    /**
     * 放单订单记录
     */
    public static HashMap<String,String> orderRegcord(String userid,String orderid,String recordtag){
        // Sends userid, order_id and recordtag under func order_regcord.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("order_id",orderid);
        map.put("recordtag",recordtag);
        map.put("func","order_regcord");
        return map;
    }
    /**
     * 预约推送规则
     */
    public static HashMap<String,String> pushRule(String userid,String push_rule,String push_rule_time){
        // push_rule and push_rule_time are both sent as text, in whatever format the caller gives.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("push_rule",push_rule);
        map.put("push_rule_time",push_rule_time);
        map.put("func","push_rule");
        return map;
    }
    /**
     * 推送
     */
    public static HashMap<String,String> setWechat(String userid,String wechat_push){
        // The wechat_push value is sent as given, next to userid.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("wechat_push",wechat_push);
        map.put("func","setwechat");
        return map;
    }
    /**
     * 用户信息
     */
    public static HashMap<String, String> appUser(String userid) {
        // Asks for user data by the userid argument, which may differ from app_user_id in the
        // header.
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("func", "app_user");
        return map;
    }

    /**
     * 宝箱
     */
    public static HashMap<String,String> treasureChest(String userid){
        // Adds only userid and func treasure_chest to the header.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("func","treasure_chest");
        return map;
    }

    /**
     * 新用户注册
     */
    public static HashMap<String,String> registerRuth(String userid){
        // Adds only userid and func register_ruth to the header.
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("func","register_ruth");
        return map;
    }

    /**
     * 应用配置
     */
    public static HashMap<String,String> configApp(){
        // Has no fields beyond the header and func.
        HashMap<String,String> map= getHeader();
        map.put("func","config_app");
        return map;
    }

    /**
     * func is put first here; in a HashMap the order of puts has no effect.
     */
    public static HashMap<String, String> contactList(String userid, String contact, String page, String pagesize, String city_id) {
        HashMap<String,String> map= getHeader();
        map.put("func","contact_list");
        map.put("userid",userid);
        map.put("contact",contact);
        map.put("page", page);
        map.put("pagesize", pagesize);
        // city_id must not be null because isEmpty is called on it; an empty string leaves the key
        // out of the request entirely.
        if (!city_id.isEmpty()){
            map.put("city_id", city_id);
        }
        // Logs the finished map at error level on each call.
        Log.e("contactList", map.toString());
        return map;
    }

    /**
     * Sends userid and goods_id under func tao_contact.
     */
    public static HashMap<String, String> taoContact(String userid, String goods_id) {
        HashMap<String,String> map= getHeader();
        map.put("func","tao_contact");
        map.put("userid",userid);
        map.put("goods_id",goods_id);
        return map;
    }

    /**
     * Adds only userid and func tao_uid.
     */
    public static HashMap<String, String> taoUid(String userid) {
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("func","tao_uid");
        return map;
    }

    /**
     * Adds only userid and func spread_share.
     */
    public static HashMap<String, String> spreadShare(String userid) {
        HashMap<String,String> map= getHeader();
        map.put("userid",userid);
        map.put("func","spread_share");
        return map;
    }

    /**
     * Paging uses size, not pagesize; data_type is passed through as text.
     */
    public static HashMap<String, String> incomeCash(final String page, final String userid, final String size, final String data_type) {
        HashMap<String, String> map = getHeader();
        map.put("page", page);
        map.put("userid", userid);
        map.put("size", size);
        map.put("data_type", data_type);
        map.put("func", "income_cash");
        return map;
    }

    /**
     * Bank name, number and account holder are sent exactly as given.
     */
    public static HashMap<String, String> userBank(final String userid, final String bank_name, final String bank_number, final String bank_username) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("bank_name", bank_name);
        map.put("bank_number", bank_number);
        map.put("bank_username", bank_username);
        map.put("func", "user_bank");
        return map;
    }

    /**
     * Ties profit_id and money to userid under func case_create_order.
     */
    public static HashMap<String, String> caseCreateOrder(final String userid, final String profit_id, final String money) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("profit_id", profit_id);
        map.put("money", money);
        map.put("func", "case_create_order");
        return map;
    }

    /**
     * Pages with page and size, like incomeCash.
     */
    public static HashMap<String, String> notice(final String userid, final String page, final String size) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("page", page);
        map.put("size", size);
        map.put("func", "notice");
        return map;
    }

    /**
     * id names a single notice for this userid.
     */
    public static HashMap<String, String> endNotice(final String userid, final String id) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("id", id);
        map.put("func", "end_notice");
        return map;
    }

    /**
     * Adds only userid and func add_end_notice.
     */
    public static HashMap<String, String> addEndNotice(final String userid) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("func", "add_end_notice");
        return map;
    }

    /**
     * Adds only userid and func new_notice.
     */
    public static HashMap<String, String> newNotice(final String userid) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("func", "new_notice");
        return map;
    }

    /**
     * Has no user field beyond the app_user_id that getHeader supplies.
     */
    public static HashMap<String, String> spreadPictureYuan() {
        HashMap<String, String> map = getHeader();
        map.put("func", "spread_picture_yuan");
        return map;
    }

    /**
     * Same as spreadPictureYuan but adds an explicit userid and uses func spread_picture.
     */
    public static HashMap<String, String> spreadPicture(final String userid) {
        HashMap<String, String> map = getHeader();
        map.put("userid", userid);
        map.put("func", "spread_picture");
        return map;
    }
}
