/*
 * Opens the raise-limit H5 page in HybridWebClientActivity. "raiselimit" is appended straight to
 * h5PageUrl, so any separator must already end that base address.
 */
package com.daldetec.loan.v3.ui.compat;

import android.app.Activity;

import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.v3.ui.HybridWebClientActivity;

/** Raise limit is an H5 flow: its page opens in the SDK's web screen. */
public class RaiseLimitLauncher {

    public static void launch(Activity activity) {
        HybridWebClientActivity.start(activity, EsbSettings.getInstance().h5PageUrl + "raiselimit");
    }
}
