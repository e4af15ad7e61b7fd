/*
 * Holds the parsed coupon list with its status and message; each coupon carries its amount, its
 * name and the start and end of its use period, all as text.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of app_coupon_list.
 */
public class CouponListBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String money;
        private String couponname;
        /**
         * Start and end times are kept unparsed, in whatever format the server sends.
         */
        private String use_start_time;
        private String use_end_time;

        public String getMoney() { return money; }
        public String getCouponname() { return couponname; }
        public String getUse_start_time() { return use_start_time; }
        public String getUse_end_time() { return use_end_time; }
    }
}
