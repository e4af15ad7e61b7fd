/*
 * Handles the confirm button of the dialog that asks the user to leave the authentication flow. It
 * records a quit analytics event chosen by the activity's current authStep, then tells the
 * activity to exit and closes its quitDialog. Steps 1, 2 and 3 each map to their own event name.
 * Any other step value records nothing but still exits.
 */
package com.daldetec.loan.ui;

import android.content.DialogInterface;

import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class AuthQuitListener implements DialogInterface.OnClickListener {

    final PersonalInfoActivity activity;

    AuthQuitListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each step value picks its own event name and description. All three events share code -1
        // and the tags quit and real.
        if (activity.authStep == 1) {
            Analytics.track(
                    AnalysisEvent.createWithTags("wiz_realname_auth",
                            AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"quit", "real"}),
                            "实名认证放弃")
                            .code("-1")
                            .build()
            );
        } else if (activity.authStep == 2) {
            Analytics.track(
                    AnalysisEvent.createWithTags("wiz_idcard_auth",
                            AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"quit", "real"}),
                            "肖像认证放弃")
                            .code("-1")
                            .build()
            );
        } else if (activity.authStep == 3) {
            Analytics.track(
                    AnalysisEvent.createWithTags("wiz_info_basic",
                            AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"quit", "real"}),
                            "完善信息放弃")
                            .code("-1")
                            .build()
            );
        }
        // exitAuth runs before the dialog is dismissed. quitDialog is then cleared, so the
        // activity no longer refers to the closed dialog.
        activity.exitAuth();
        activity.quitDialog.dismiss();
        activity.quitDialog = null;
    }
}
