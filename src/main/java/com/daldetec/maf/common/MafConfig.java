/*
 * A process-wide singleton that forwards to LoginCache, PrefsUtil, LoanLogger and ToastUtil. Its
 * methods that need a context take the application context from AppContextHolder and quietly do
 * nothing while there is none.
 */
package com.daldetec.maf.common;

import android.content.Context;
import android.text.TextUtils;

import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.log.LoanLogger;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.maf.utils.ToastUtil;

/**
 * The SDK's session (the tokens LoginCache keeps), its debug log and the messages it shows.
 */
public class MafConfig {

    private static final MafConfig instance = new MafConfig();

    public static MafConfig getInstance() {
        return instance;
    }

    public boolean isSessionValid(Context context) {
        return LoginCache.getInstance().isLoggedIn(context);
    }

    /** Ends the session: tokens, openId, mobile and user id are forgotten. */
    public void clear() {
        // With no application context, nothing can be cleared, so the session is left as it is.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        LoginCache.getInstance().clearCredentials(context);
        LoginCache.getInstance().clearCache(context);
        // The user id is overwritten with an empty string rather than removed, so PrefsUtil.get
        // returns "" for it afterwards, not null.
        PrefsUtil.put(context, "userid", "");
    }

    public void log(String msg) {
        LoanLogger.debug(msg);
    }

    public void log(String tag, String msg) {
        LoanLogger.debug(tag, msg);
    }

    public void logEvent(String event, String value) {
        LoanLogger.info(event, value);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void showToast(String msg) {
        Context context = AppContextHolder.getContext();
        // Null or empty messages and a missing context are dropped, so no empty toast appears.
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance(context).show(msg);
        }
    }
}
