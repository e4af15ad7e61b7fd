/*
 * Returns a random UUID kept under the preference key ppd_uuid, creating and storing one when the
 * stored value is missing or empty. Being synchronized, concurrent first calls cannot produce two
 * different ids.
 */
package com.daldetec.module.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.daldetec.maf.utils.PrefsUtil;

import java.util.UUID;

/**
 * An id for this installation, made once and kept in the SDK's preferences.
 */
public class UuidUtil {

    public static synchronized String getUuid(Context context) {
        String uuid = PrefsUtil.getString(context, "ppd_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.putString(context, "ppd_uuid", uuid);
        }
        return uuid;
    }
}
