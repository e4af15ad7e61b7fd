/*
 * Joins an order's fields onto the inherited lead fields, so one parsed object serves both the
 * lead and the order. It stays Serializable through GoodsDetailsBean.
 */
package com.oblavo.rookierobbing.bean;

/**
 * data of my_order_info: the lead of an order plus the order itself. order_tao "1" = full number; cid "-5" = no refund.
 */
public class OrderDetailBean extends GoodsDetailsBean {
    private String order_id;
    private String order_sn;
    private String order_time;
    private String order_status;
    private String order_type;
    private String order_amount;
    private String order_tao;
    /**
     * Compare with the literal first, as "-5".equals(cid), so a missing cid reads as refundable
     * instead of throwing.
     */
    private String cid;
    private String channel_name;
    private String mobile;

    public String getOrder_id() { return order_id; }
    public String getOrder_sn() { return order_sn; }
    public String getOrder_time() { return order_time; }
    public String getOrder_status() { return order_status; }
    public String getOrder_type() { return order_type; }
    public String getOrder_amount() { return order_amount; }
    public String getOrder_tao() { return order_tao; }
    public String getCid() { return cid; }
    public String getChannel_name() { return channel_name; }
    public String getMobile() { return mobile; }
}
