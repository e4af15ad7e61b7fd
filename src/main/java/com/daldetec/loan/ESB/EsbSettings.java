/*
 * Builds every endpoint URL once by joining a base host with a fixed path, and hands out a cached
 * instance whose fields are all final. getInstance derives a key from the three system properties
 * and builds a new instance only when that key differs from the cached one. Callers should call
 * getInstance() each time they need a URL rather than keep a reference, because an older instance
 * keeps its old URLs after a property changes. The gateway paths share one base, the tracking
 * paths share a second, and the geocoder URL is taken whole.
 */
package com.daldetec.loan.ESB;

/**
 * Addresses of the gateway (ESB) services and of the side hosts, as full URLs. Each host comes
 * from a system property whose default is the address the SDK names:
 * loan.esb.base (gateway and token refresh, default https://ac.daldetec.com/),
 * loan.tracking.base (analytics, default https://tracking.example/) and
 * loan.geocoder.url (default https://api.map.baidu.com/geocoder).
 * getInstance() rebuilds the URLs when a property changes.
 */
public class EsbSettings {

    public static final String BASE_PROPERTY = "loan.esb.base";
    public static final String TRACKING_PROPERTY = "loan.tracking.base";
    public static final String GEOCODER_PROPERTY = "loan.geocoder.url";

    private static EsbSettings instance;

    /**
     * The property snapshot this instance was built from; getInstance compares it to decide
     * whether to rebuild.
     */
    private final String key;

    // host check, start-up
    public final String appInfoUrl, registerBannersUrl, refreshTokenUrl;
    // log in / register
    public final String smsCodeUrl, voiceCodeUrl, loginUrl, registerUrl;
    // home and account
    public final String userStatusUrl, profileStatusUrl, authStatusUrl, publishStatusUrl, loanCheckUrl,
            otherFeatureUrl, userInfoUrl, loanStatusUrl;
    // auth steps
    public final String realNameUrl, cityUrl, marriageUrl, bankCardUrl, bindBankCardUrl, qqAuthUrl,
            basicInfoUrl, bindStatusUrl, optionalInfoUrl, userInfoSubmitUrl, tokenUrl, submitUrl, verifyUrl;
    // withdraw, repay, coupons, records
    public final String withdrawInitUrl, withdrawSubmitUrl, balanceUrl, repayOrderUrl, repayResultUrl,
            repaySubmitUrl, repayRecordsUrl, couponListUrl, loanRecordsUrl, h5PageUrl;
    // side hosts
    public final String trackingCheckUrl, trackingUploadUrl, geocoderUrl;

    public static synchronized EsbSettings getInstance() {
        // The key uses the defaulted base but the raw tracking and geocoder properties, so an
        // unset property appears as "null". With only the base set, for example, the key is that
        // base + "|null|null". Setting a property to its default value still changes the key and
        // forces a rebuild, which gives the same URLs.
        String key = base() + "|" + System.getProperty(TRACKING_PROPERTY) + "|" + System.getProperty(GEOCODER_PROPERTY);
        // The class-level synchronized makes this check and the replacement atomic, so two threads
        // never build competing instances.
        if (instance == null || !instance.key.equals(key)) {
            instance = new EsbSettings(key);
        }
        return instance;
    }

    private static String base() {
        // Bases are joined to paths by plain concatenation, so a base set through the property
        // must end with "/". A base "x/" gives "x/user/login", but a base "x" gives "xuser/login".
        return System.getProperty(BASE_PROPERTY, "https://ac.daldetec.com/");
    }

    private EsbSettings(String key) {
        this.key = key;
        String b = base();
        appInfoUrl = b + "app/appinfobyid";
        registerBannersUrl = b + "app/registerbanners";
        refreshTokenUrl = b + "oauth2/refreshtoken";
        smsCodeUrl = b + "user/sendsmscode";
        voiceCodeUrl = b + "user/sendvoicecode";
        loginUrl = b + "user/login";
        registerUrl = b + "user/register";
        userStatusUrl = b + "user/status";
        profileStatusUrl = b + "user/profilestatus";
        authStatusUrl = b + "user/authstatus";
        publishStatusUrl = b + "loan/publishstatus";
        loanCheckUrl = b + "loan/check";
        otherFeatureUrl = b + "app/otherfeature";
        userInfoUrl = b + "user/info";
        loanStatusUrl = b + "loan/status";
        realNameUrl = b + "auth/realname";
        cityUrl = b + "auth/city";
        marriageUrl = b + "auth/marriage";
        bankCardUrl = b + "bank/cards";
        bindBankCardUrl = b + "bank/bind";
        qqAuthUrl = b + "auth/qq";
        basicInfoUrl = b + "auth/basicinfo";
        bindStatusUrl = b + "auth/bindstatus";
        optionalInfoUrl = b + "auth/optionalinfo";
        userInfoSubmitUrl = b + "auth/userinfo";
        tokenUrl = b + "upload/token";
        submitUrl = b + "auth/photos";
        verifyUrl = b + "auth/verifyphotos";
        withdrawInitUrl = b + "loan/withdrawinit";
        withdrawSubmitUrl = b + "loan/withdraw";
        balanceUrl = b + "repay/balance";
        repayOrderUrl = b + "repay/order";
        repayResultUrl = b + "repay/result";
        repaySubmitUrl = b + "repay/submit";
        repayRecordsUrl = b + "repay/records";
        couponListUrl = b + "coupon/list";
        loanRecordsUrl = b + "loan/records";
        // Unlike the others, this one ends in "/" and is a prefix, not a complete endpoint.
        h5PageUrl = b + "h5/";
        // The tracking base is read with its default here, not taken from the key, and needs a
        // trailing "/" for the same reason as base().
        String t = System.getProperty(TRACKING_PROPERTY, "https://tracking.example/");
        trackingCheckUrl = t + "trackingdata/checkapptracking.htm";
        trackingUploadUrl = t + "trackingdata/apptracking.htm";
        // Taken whole, with no path appended.
        geocoderUrl = System.getProperty(GEOCODER_PROPERTY, "https://api.map.baidu.com/geocoder");
    }
}
