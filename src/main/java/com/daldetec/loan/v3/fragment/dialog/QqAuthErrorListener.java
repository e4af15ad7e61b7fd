/*
 * Handles a failed QQ auth request sent by QqNumberDialog.submit: unless the dialog is detached,
 * it records an analytics failure with value "1" and hides the loading indicator.
 */
package com.daldetec.loan.v3.fragment.dialog;

import com.android.volley.VolleyError;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;
import com.daldetec.module.analysis.AnalysisEvent.AnalysisEventBuilder;

class QqAuthErrorListener implements ErrorListener {

  final QqNumberDialog dialog;

  QqAuthErrorListener(QqNumberDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void error(VolleyError error) {
    // A detached dialog skips both the event and hiding the indicator.
    if (dialog.isDetached()) {
      return;
    }

    Analytics.track(AnalysisEvent.create(
        "wiz_info_qq",
        AnalysisEventBuilder.action(new String[]{"auth"}),
        "QQ 认证 - 认证接口-异常")
        .value("1")
        .build());

    LoadingHelper.getInstance().dismiss();
  }
}
