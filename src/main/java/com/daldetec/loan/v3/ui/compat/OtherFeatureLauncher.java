/*
 * Opens the other-feature H5 page in HybridWebClientActivity. The address is h5PageUrl with
 * "otherfeature" appended directly, with no separator, so h5PageUrl must already end with the path
 * separator.
 */
package com.daldetec.loan.v3.ui.compat;

import android.app.Activity;

import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.v3.ui.HybridWebClientActivity;

/** The account page's other feature is an H5 page, opened in the SDK's web screen. */
public class OtherFeatureLauncher {

    public static void launch(Activity activity) {
        HybridWebClientActivity.start(activity, EsbSettings.getInstance().h5PageUrl + "otherfeature");
    }
}
