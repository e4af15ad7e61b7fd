/*
 * Carries notice and account flags from the server as strings, so callers compare text such as "1"
 * rather than booleans; fields never set stay null. Serializable lets the whole bean be passed
 * along as one object.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private String push_rule;// 1开启通知
    private String auth_state;// 实名认证状态
    private String reg_red;//1 注册成功提示抢红包
    private String uid1;

    public String getPush_rule() {
        return push_rule;
    }

    public void setPush_rule(String push_rule) {
        this.push_rule = push_rule;
    }

    public String getAuth_state() {
        return auth_state;
    }

    public void setAuth_state(String auth_state) {
        this.auth_state = auth_state;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getReg_red() {
        return reg_red;
    }

    public void setReg_red(String reg_red) {
        this.reg_red = reg_red;
    }
}
