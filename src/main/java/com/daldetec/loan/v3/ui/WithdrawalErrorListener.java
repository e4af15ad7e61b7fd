/*
 * Network-failure handler for the withdrawal submit request. It logs an analytics event with
 * result "1", under the same "wiz_ctr_cfm" id and ctr/cfm path that WithdrawalSubmitListener uses,
 * then closes the loading dialog and shows a retry error toast.
 */
package com.daldetec.loan.v3.ui;

import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;
import com.daldetec.module.analysis.AnalysisEvent.AnalysisEventBuilder;

class WithdrawalErrorListener implements ErrorListener {
    final V3WithdrawalsActivity activity;

    WithdrawalErrorListener(V3WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(VolleyError error) {
        Analytics.onEvent(AnalysisEvent.create("wiz_ctr_cfm", AnalysisEventBuilder.joinPath(new String[]{"ctr", "cfm"}), "确认发标接口-接口异常")
                .setResult("1")
                .build());
        activity.loadingDialog.close();
        activity.utils.showErrorToast("数据获取失败，请重试");
    }
}
