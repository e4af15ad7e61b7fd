/*
 * Static settings read directly as public fields by the rest of the app.
 */
package com.oblavo.rookierobbing;

import com.oblavo.rookierobbing.bean.MoneyTypeBean;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings: keys sent with every request, the WeChat app id, the location broadcast and
 * the recharge amounts.
 */
public class PonyConfig {
    public static boolean DEBUG = false;

    /** Header appkey; also the salt before the fields in the request sign. */
    public static String App_Key = "YOUR_APP_KEY";
    /** Salt after the fields in the request sign. */
    public static String SECURITY_KEY = "YOUR_SECURITY_KEY";
    public static String WX_APPID = "YOUR_WX_APPID";

    /**
     * Senders and receivers of the location broadcast must use this exact action string.
     */
    public static final String ACTION_LOCATION_CHANGE = "com.oblavo.rookierobbing.ACTION_LOCATION_CHANGE";

    /** Recharge tags in yuan; index 1 is preselected, the last (0) is the custom amount. */
    public static List<MoneyTypeBean> baseMoneyData = Arrays.asList(
            new MoneyTypeBean(499, "499金豆"),
            new MoneyTypeBean(999, "999金豆"),
            new MoneyTypeBean(1999, "1999金豆"),
            new MoneyTypeBean(2999, "2999金豆"),
            new MoneyTypeBean(4999, "4999金豆"),
            new MoneyTypeBean(0, "自定义金额"));
}
