/*
 * Holds one coupon's fields and supplies nameString for NsLoopView.LoopViewData, which appends the
 * splicing suffix to the coupon name.
 */
package com.oblavo.rookierobbing.bean;

import org.zalvoria.widget.NsLoopView;

public class CouponUseBean implements NsLoopView.LoopViewData {

    private String id;
    private String money;
    private String couponname;
    private String use_end_time;
    /**
     * Starts empty so nameString gives the bare name until a suffix is set; a null couponname
     * shows as the text null.
     */
    private String splicing = "";

    public String getSplicing() {
        return splicing;
    }

    public void setSplicing(String splicing) {
        this.splicing = splicing;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(String use_end_time) {
        this.use_end_time = use_end_time;
    }


    @Override
    public String nameString() {
        return couponname + splicing;
    }
}
