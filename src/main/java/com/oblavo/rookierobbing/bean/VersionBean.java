/*
 * Holds the app's version and update details from the server, every field kept as a string. Only
 * getCheckUpdate and getAppAndroidForce turn an unset value into ""; the other getters can return
 * null, so callers must check those before use.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private String api_url;
    private String androidVersion;
    private String androidCode;
    private String androidUrl;
    private String androidUpdate;
    private String appAndroidForce;
    private String androidDeployMemo;
    private String checkUpdate;//要验证的审核版本，对比versioncode

    /**
     * An unset value reads as "", so getCheckUpdate().equals(code) gives false instead of throwing
     * a NullPointerException.
     */
    public String getCheckUpdate() {
        if (checkUpdate == null)
            return "";
        return checkUpdate;
    }

    public void setCheckUpdate(String checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidCode() {
        return androidCode;
    }

    public void setAndroidCode(String androidCode) {
        this.androidCode = androidCode;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAndroidUpdate() {
        return androidUpdate;
    }

    public void setAndroidUpdate(String androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    /**
     * Same null-to-empty rule as getCheckUpdate, so comparing the force flag never throws on an
     * unset value.
     */
    public String getAppAndroidForce() {
        if (appAndroidForce == null)
            return "";
        return appAndroidForce;
    }

    public void setAppAndroidForce(String appAndroidForce) {
        this.appAndroidForce = appAndroidForce;
    }

    public String getAndroidDeployMemo() {
        return androidDeployMemo;
    }

    public void setAndroidDeployMemo(String androidDeployMemo) {
        this.androidDeployMemo = androidDeployMemo;
    }

}
