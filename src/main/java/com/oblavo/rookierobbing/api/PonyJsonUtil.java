/*
 * Static helpers for the server's JSON replies: they read the code, msg and data fields, test for
 * success, and convert between JSON and beans through DataWrapperJson. Every helper but toJson and
 * toUser catches its own exceptions and falls back to the input text, false, -2 or null.
 */
package com.oblavo.rookierobbing.api;

import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.bean.RegionBean;
import com.oblavo.rookierobbing.bean.UserBeans;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.zalvoria.lib.net.impl.DataWrapperJson;

public final class PonyJsonUtil {
    /**
     * Shared default-locale format with groups of three digits; in a locale that groups with
     * commas, numberFormat(1234567) gives 1,234,567.
     */
    final static DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();

    static {
        df.setGroupingSize(3);
    }

    public static String numberFormat(int value) {
        try {
            return df.format(value);
        } catch (Exception ignore) {
        }
        return String.valueOf(value);
    }

    public static String jsonData(final String json) {
        String result = json;
        try {
            final JSONObject object = new JSONObject(json);
            result = object.getString("data");
        } catch (Exception ignore) {
        }
        return result;
    }

    public static String toJson(Serializable object) {
        String json = DataWrapperJson.toJsonString(object);
        return json;
    }

    public static UserBeans toUser(String json) {
        UserBeans userBean = DataWrapperJson.jsonToObject(json, UserBeans.class);
        return userBean;
    }

    /**
     * Only an integer code of 1 counts as success; any other code, a missing code or unparseable
     * text gives false.
     */
    public static boolean succeed(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            int code = jb.getInt("code");
            if (code == 1) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public static String error(final String json) {
        String result = json;
        try {
            final JSONObject object = new JSONObject(json);
            result = object.getString("msg");
        } catch (Exception ignore) {
        }
        return result;
    }

    public static int code(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            int code = jb.getInt("code");
            return code;
        } catch (Exception ignore) {
        }
        // -2 stands for no readable integer code; a reply whose code really is -2 looks the same
        // to the caller.
        return -2;
    }

    /**
     * Returns null when parsing fails, so callers must check the result.
     */
    public static ArrayList<RegionBean> citys(String json) {
        try {
            return (ArrayList<RegionBean>) DataWrapperJson.jsonToType(json, new TypeToken<ArrayList<RegionBean>>() {
            });
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }
}
