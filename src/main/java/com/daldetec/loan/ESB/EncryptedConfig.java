/*
 * Holds the app id, public key, secret key and channel id in memory and persists each one
 * encrypted in preferences through CryptoUtil and PrefsUtil. Setters write both places; getters
 * read from preferences only while the field is null, so after one successful read the memory copy
 * is used. A value that cannot be read stays null and is read again on the next call, and every
 * read needs AppContextHolder's context to be set.
 */
package com.daldetec.loan.ESB;

import android.content.Context;

import com.daldetec.loan.AppContextHolder;
import com.daldetec.maf.utils.CryptoUtil;
import com.daldetec.maf.utils.PrefsUtil;

public class EncryptedConfig {

    private String appId;

    private String publicKey,secretKey;

    private String channelId;

    private static final EncryptedConfig instance = new EncryptedConfig();

    public static EncryptedConfig getInstance(){
        return instance;
    }

    private EncryptedConfig() {
    }

    public void setChannelId(String channelId){
        this.channelId = channelId;
        putEncrypted(AppContextHolder.getContext(), "ae_chid", channelId);
    }
    /**
     * 应用信息加密后保存在本地
     */
    public void saveConfig(String appId, String publicKey, String secretKey) {
        // Memory is updated even if saving fails, so the values hold for this process but may be
        // gone after a restart; the parameter order is appId, publicKey, secretKey, unlike
        // LoanFacade.setConfig.
        this.appId = appId;
        this.publicKey = publicKey;
        this.secretKey = secretKey;
        final Context context = AppContextHolder.getContext();
        putEncrypted(context, "ae_aid", appId);
        putEncrypted(context, "ae_cpubk", publicKey);
        putEncrypted(context, "ae_sprik", secretKey);
    }


    public String getChannelId() {
        if (channelId == null) {
            channelId = getEncrypted(AppContextHolder.getContext(),
                    "ae_chid");
        }
        return channelId;
    }

    public String getAppId() {
        if (appId == null) {
            appId = getEncrypted(AppContextHolder.getContext(),
                    "ae_aid");
        }
        return appId;
    }

    public String getPublicKey() {
        if (publicKey == null) {
            publicKey = getEncrypted(AppContextHolder.getContext(),
                    "ae_cpubk");
        }
        return publicKey;
    }

    public String getSecretKey() {
        if (secretKey == null){
            secretKey = getEncrypted(AppContextHolder.getContext(),
                    "ae_sprik");
        }
        return secretKey;
    }


    /**
     * Encryption and storage errors are printed and swallowed, so callers never learn that a value
     * was not saved.
     */
    private void putEncrypted(Context context, String key, String value) {
        try {
            final String encrypted = CryptoUtil.encrypt(value);
            PrefsUtil.putString(context,key,encrypted );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null whenever reading or decryption throws; the exception is only printed.
     */
    private String getEncrypted(Context context, String key) {
        try {
            final String obtained = PrefsUtil.getString(context,key);
            final String encrypted = CryptoUtil.decrypt(obtained);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
