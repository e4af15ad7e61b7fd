/*
 * Process-wide holder of session state, built once by create(app) and then reached through
 * context(), which returns null before that. The user and login token are written to the
 * pony_context preferences and read back by loadUser and getLoadLoginToken. The device token, city
 * lists and location live only in memory. getCurrentCity joins the location with the region list,
 * so it needs both setLocation and setRegion first.
 */
package com.oblavo.rookierobbing;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.api.PonyApi;
import com.oblavo.rookierobbing.bean.CityBean;
import com.oblavo.rookierobbing.bean.LocBean;
import com.oblavo.rookierobbing.bean.CityItemBean;
import com.oblavo.rookierobbing.bean.UserBeans;

import java.util.List;

/**
 * The app's state: the logged-in user and its token (kept in preferences across starts), the push
 * device token, the province/city lists loaded at start, the located city and the version.
 */
public class PonyContext {
    private static PonyContext _instance;
    private final SharedPreferences prefs;
    private UserBeans user = new UserBeans();
    private String token = "";
    private String deviceToken = "";
    private List<CityBean.DataBean> citys;
    private List<CityItemBean> region;
    private LocBean location;

    private PonyContext(Application app) {
        this.prefs = app.getSharedPreferences("pony_context", Context.MODE_PRIVATE);
    }

    public static PonyContext create(Application app) {
        // Each call replaces the shared instance; references taken earlier keep the old one.
        _instance = new PonyContext(app);
        return _instance;
    }

    public static PonyContext context() {
        return _instance;
    }

    /** Loads the province/city list (all_city) into setCitys/setRegion. */
    public PonyContext getCity() {
        PonyApi.getCity();
        return this;
    }

    /** Loads the company types. */
    public PonyContext getBaseDatas() {
        BaseDatasConfig.getBaseDatas();
        return this;
    }

    /** Loads the loan uses. */
    public PonyContext getBaseData() {
        BaseDatasConfig.getBaseData();
        return this;
    }

    /** Restores the user saved by the last login. */
    public PonyContext loadUser() {
        // With nothing stored Gson returns null, so the current empty user is kept.
        UserBeans saved = new Gson().fromJson(prefs.getString("user", null), UserBeans.class);
        if (saved != null) user = saved;
        return this;
    }

    /** Restores the token saved by the last login. */
    public PonyContext getLoadLoginToken() {
        token = prefs.getString("token", "");
        return this;
    }

    /** Never null: logged out, it is an empty user whose userid is "". */
    public UserBeans getUser() {
        return user;
    }

    public void save(UserBeans user) {
        this.user = user;
        // The field changes at once, while apply writes the preference in the background.
        prefs.edit().putString("user", new Gson().toJson(user)).apply();
    }

    /** Logs out: forgets the user and its token. */
    public void clear() {
        user = new UserBeans();
        token = "";
        // Both keys are removed in a single edit.
        prefs.edit().remove("user").remove("token").apply();
    }

    public void saveToken(String token) {
        this.token = token;
        prefs.edit().putString("token", token).apply();
    }

    public String getLoginToken() {
        return token;
    }

    public void saveDeviceToken(String deviceToken) {
        // Kept in memory only, so it is lost when the process ends.
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setCitys(List<CityBean.DataBean> citys) {
        this.citys = citys;
    }

    public List<CityBean.DataBean> getCitys() {
        return citys;
    }

    /** All cities, sorted by index letter; null until all_city has answered. */
    public void setRegion(List<CityItemBean> region) {
        this.region = region;
    }

    public List<CityItemBean> getRegion() {
        return region;
    }

    /** The city of that name (e.g. "上海市"), or null. */
    public CityItemBean queryRegion(String name) {
        if (region != null) {
            for (CityItemBean bean : region) {
                // Matches with equals, so the full spelling must match exactly; the first match in
                // list order wins.
                if (bean.getShortName().equals(name)) return bean;
            }
        }
        return null;
    }

    public void setLocation(LocBean location) {
        this.location = location;
    }

    /** The city the device was located in, or null while unknown or not in the list. */
    public CityItemBean getCurrentCity() {
        // A null location returns null without searching the list.
        return location == null ? null : queryRegion(location.getCity());
    }

    public int versionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public String version() {
        return BuildConfig.VERSION_NAME;
    }
}
