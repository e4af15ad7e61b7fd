/*
 * Holds one parsed page of the user's orders with status, message and total count. Each entry
 * carries a goods_id and adds the order number, contact name and mobile, amount, status, type,
 * level, refund error text, loan terms, add time, a record tag and the channel name. All of these
 * are text.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of my_order: one page of my orders.
 */
public class OrderBean {
    private int status;
    private String msg;
    private String datacount;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public String getDatacount() { return datacount; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String order_id;
        private String order_sn;
        private String goods_id;
        private String consignee;
        private String mobile;
        private String order_amount;
        /**
         * order_status, order_type and level are string codes that this type does not define, so
         * compare them as strings, putting the literal first so that null is handled.
         */
        private String order_status;
        private String order_type;
        private String level;
        private String refund_error;
        /**
         * Loan amount and length arrive as text with no unit attached, so parse them before any
         * arithmetic.
         */
        private String loan_amount;
        private String loan_length;
        /**
         * add_time is kept unparsed, in whatever format the server sends.
         */
        private String add_time;
        private String recordtag;
        private String channel_name;

        public String getOrder_id() { return order_id; }
        public String getOrder_sn() { return order_sn; }
        public String getGoods_id() { return goods_id; }
        public String getConsignee() { return consignee; }
        public String getMobile() { return mobile; }
        public String getOrder_amount() { return order_amount; }
        public String getOrder_status() { return order_status; }
        public String getOrder_type() { return order_type; }
        public String getLevel() { return level; }
        public String getRefund_error() { return refund_error; }
        public String getLoan_amount() { return loan_amount; }
        public String getLoan_length() { return loan_length; }
        public String getAdd_time() { return add_time; }
        public String getRecordtag() { return recordtag; }
        public String getChannel_name() { return channel_name; }
    }
}
