/*
 * Keeps login state for the whole process in one lazily created instance, stored through
 * PrefsUtil. The token and openId are read from preferences once and then served from memory. The
 * refresh token is read from preferences on every call. Mobile numbers, ui, urn, email and image
 * URLs are encrypted with CryptoUtil before storage, and their static getters decrypt, returning
 * null on any failure. clearCredentials blanks the stored values, while clearCache only drops the
 * in-memory copies so that the next read reloads from preferences.
 */
package com.daldetec.loan.ESB;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldetec.maf.utils.CryptoUtil;
import com.daldetec.maf.utils.PrefsUtil;

import java.util.UUID;

public class LoginCache {
    private static LoginCache instance;
    private String username;
    private String token;
    private String openId;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating
     * separate instances.
     */
    public static LoginCache getInstance() {
        if (null == instance) {
            synchronized (LoginCache.class) {
                if (null == instance) {
                    instance = new LoginCache();
                }
            }
        }
        return instance;
    }

    private LoginCache() {
    }

    /**
     * If encryption throws, nothing is stored and the caller is not told.
     */
    public void saveMobile(Context context, String mobile) {
        try {
            PrefsUtil.put(context, "mobile", CryptoUtil.encrypt(mobile));
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns the stored text as is, without decrypting it. When nothing is stored it returns a
     * fresh random UUID, so two calls on an empty store return different values.
     */
    public String getMobile(Context context) {
        return PrefsUtil.get(context, "mobile", UUID.randomUUID().toString());
    }

    public void savePassedMobile(Context context, String mobile) {
        try {
            PrefsUtil.put(context, "passed_mobile", CryptoUtil.encrypt(mobile));
        } catch (Exception ignored) {

        }
    }

    /**
     * Matches by encrypting the candidate and comparing ciphertexts, so it relies on the same
     * input encrypting to the same stored text. Any crypto exception gives false.
     */
    public boolean isPassedMobile(Context context, String mobile) {
        try {
            return CryptoUtil.encrypt(mobile).equals(PrefsUtil.get(context, "passed_mobile"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the stored encrypted form, not the plain number.
     */
    public String getPassedMobile(Context context) {
        return PrefsUtil.get(context, "passed_mobile");
    }

    /**
     * After the first non-empty load, the in-memory value is returned even if preferences change,
     * until clearCache or saveOpenId runs.
     */
    public String getOpenId(Context context) {
        if (TextUtils.isEmpty(this.openId)) {
            this.openId = PrefsUtil.get(context, "openid");
        }
        return this.openId;
    }

    /**
     * An empty token both in memory and in preferences throws SessionException, so callers must
     * handle the logged-out case.
     */
    public String getToken(Context context) throws SessionException {
        if (TextUtils.isEmpty(this.token)) {
            this.token = PrefsUtil.get(context, "token");
        }
        if (TextUtils.isEmpty(this.token)) {
            throw new SessionException();
        }
        return this.token;
    }

    /**
     * Logged in only means both tokens are present and non-empty. Expiry is not checked.
     */
    public boolean isLoggedIn(Context context) {
        try {
            getToken(context);
            getRefreshToken(context);
            return true;
        } catch (SessionException e) {
            return false;
        }
    }

    public String getRefreshToken(Context context) throws SessionException {
        String rfToken = PrefsUtil.get(context, "rt");
        if (TextUtils.isEmpty(rfToken)) {
            throw new SessionException();
        }
        return rfToken;
    }

    /**
     * commit writes synchronously. The refresh token goes only to preferences, and getRefreshToken
     * reads it from there.
     */
    public synchronized LoginCache saveToken(Context context, String token, String refreshToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit();
        this.token = token;
        editor.putString("token", token)
                .putString("rt", refreshToken)
                .commit();
        return this;
    }

    public synchronized LoginCache saveUsername(Context context, String username) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit();
        this.username = username;
        editor.putString("username", username).commit();
        return this;
    }

    public synchronized LoginCache saveOpenId(Context context, String openId) {
        this.openId = openId;
        PrefsUtil.put(context, "openid", openId);
        return this;
    }

    /**
     * Values are set to empty strings rather than removed, which the isEmpty checks treat as
     * missing, so getToken throws afterwards. The in-memory openId and username remain until
     * clearCache runs.
     */
    public void clearCredentials(Context context) {
        this.token = null;
        PrefsUtil.put(context, "token", "");
        PrefsUtil.put(context, "rt", "");
        PrefsUtil.put(context, "mobile", "");
        PrefsUtil.put(context, "openid", "");
        PrefsUtil.put(context, "username", "");
    }

    /**
     * Preferences are untouched, so a later getToken reloads any saved token.
     */
    public void clearCache(Context context) {
        this.username = null;
        this.token = null;
        this.openId = null;
    }


    public void saveNoSms(Context context, boolean noSms) {
        PrefsUtil.put(context, "no_sms", noSms);
    }

    public boolean isNoSms(Context context) {
        return PrefsUtil.get(context, "no_sms", false);
    }

    /**
     * An empty input stores null instead of an encrypted empty string.
     */
    public static void saveUiAndUrn(Context context, String ui, String urn) {
        try {
            PrefsUtil.put(context, "ui", TextUtils.isEmpty(ui) ? null : CryptoUtil.encrypt(ui));
            PrefsUtil.put(context, "urn", TextUtils.isEmpty(urn) ? null : CryptoUtil.encrypt(urn));
        } catch (Exception ignored) {

        }
    }

    public static void saveEmail(Context context, String email) {
        try {
            PrefsUtil.put(context, "em", TextUtils.isEmpty(email) ? null : CryptoUtil.encrypt(email));
        } catch (Exception ignored) {

        }
    }

    /**
     * Both URLs must be non-empty, use http or https, contain no whitespace and end in .png or
     * .jpg, or else both are blanked. For example, a .jpg URL paired with a .gif URL clears both.
     */
    public static void saveImageUrls(Context context, String photoUrl1, String photoUrl2) {
        try {
            if (!TextUtils.isEmpty(photoUrl1) && !TextUtils.isEmpty(photoUrl2)
                    && photoUrl1.matches("^(http|https)+://[^\\s]*(\\.png|\\.jpg)$")
                    && photoUrl2.matches("^(http|https)+://[^\\s]*(\\.png|\\.jpg)$")) {
                PrefsUtil.put(context, "uppu", CryptoUtil.encrypt(photoUrl1));
                PrefsUtil.put(context, "uphhu", CryptoUtil.encrypt(photoUrl2));
            } else {
                PrefsUtil.put(context, "uppu", "");
                PrefsUtil.put(context, "uphhu", "");
            }
        } catch (Exception ignored) {

        }
    }

    public static void clearImageUrls(Context context) {
        // Null input fails the check above, so both stored URLs are blanked.
        saveImageUrls(context, null, null);
    }

    /**
     * A missing value or a decryption failure gives null.
     */
    public static String getUi(Context context) {
        try {
            return CryptoUtil.decrypt(PrefsUtil.get(context, "ui"));
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getUrn(Context context) {
        try {
            return CryptoUtil.decrypt(PrefsUtil.get(context, "urn"));
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getEmail(Context context) {
        try {
            return CryptoUtil.decrypt(PrefsUtil.get(context, "em"));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * If either decrypt throws, the whole result is null rather than a partly filled array.
     */
    public static String[] getImageUrls(Context context) {
        try {
            return new String[]{
                    CryptoUtil.decrypt(PrefsUtil.get(context, "uppu")),
                    CryptoUtil.decrypt(PrefsUtil.get(context, "uphhu"))
            };
        } catch (Exception ignored) {
        }
        return null;
    }
}
