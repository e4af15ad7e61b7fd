/*
 * Reads the telephony device id when READ_PHONE_STATE is granted and turns it into an MD5 hex
 * identifier. When no usable id comes back, it hashes a string built from many Build fields
 * instead. getImei and getDeviceFingerprint only forward to these two steps.
 */
package com.daldetec.maf.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        // "0" is the result whenever the permission is missing, the telephony service is
        // unavailable or the call throws SecurityException. TelephonyManager.getDeviceId can still
        // return null here.
        String deviceId = "0";
        if (hasPhonePermission(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "0";
            }
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) { // Android 10+ keeps the device id from ordinary apps
                return "0";
            }
        }
        return deviceId;
    }

    public static boolean hasPhonePermission(Context context) {
        // Any result other than PERMISSION_GRANTED, including an app-op denial, counts as no
        // permission.
        int result = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取设备唯一id
     * 策略：imei不为空使用imei，并且是MD5后的imei
     * 为空时，使用更多指纹进行MD5运算得到
     */
    public static String getDeviceUniqueId(Context context) {
        String imei = getDeviceId(context);
        // Null, empty, "UNKNOWN" and "0" all count as no id and take the Build-field fallback.
        // Either branch returns 32 hex characters.
        if (!TextUtils.isEmpty(imei) && !TextUtils.equals(imei, "UNKNOWN")
                && !TextUtils.equals(imei, "0")) {
            return HashUtils.md5(imei);
        } else {
            return HashUtils.md5(getDeviceId(context) + Build.BOARD + Build.BRAND + Build.CPU_ABI
                    + Build.CPU_ABI2 + Build.DEVICE + Build.DISPLAY + Build.BOOTLOADER
                    + Build.FINGERPRINT + Build.DISPLAY + Build.HARDWARE + Build.HOST + Build.ID
                    + Build.PRODUCT + Build.TYPE + Build.TAGS + Build.MODEL + Build.SERIAL +
                    Build.MANUFACTURER + Build.USER);
        }
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceFingerprint(Context context) {
        return getDeviceUniqueId(context);
    }

    public static String getVersion(Context context) {
        // A constant, independent of the context passed in.
        return "1.9";
    }


}
