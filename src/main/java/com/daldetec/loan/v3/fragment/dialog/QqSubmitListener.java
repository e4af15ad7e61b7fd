/*
 * Handles the server reply to a QQ number submission. Code 0 shows a success toast, calls the
 * host's onSaved and dismisses the dialog. Any other code keeps the dialog open and shows
 * ResultMessage from the JSON body, or a fixed retry message. Analytics values are "0" for success
 * and "1" for failure or parse errors.
 */
package com.daldetec.loan.v3.fragment.dialog;

import android.widget.Toast;

import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;
import com.daldetec.module.analysis.AnalysisEvent.AnalysisEventBuilder;

import org.json.JSONObject;

class QqSubmitListener implements ResponseListener {

  final QqNumberDialog dialog;

  QqSubmitListener(QqNumberDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onResult(int code, String response) {

    // A dialog no longer added (removed, or its activity gone) skips everything, including hiding
    // the loading indicator.
    if (!dialog.isAdded()) {
      return;
    }

    LoadingHelper.getInstance().dismiss();

    if (0 == code) {
      Analytics.track(AnalysisEvent.create(
          "wiz_info_qq",
          AnalysisEventBuilder.action(new String[]{"auth"}),
          "QQ 认证 - 认证接口-成功")
          .value("0")
          .build());
      Toast.makeText(dialog.getActivity(), R.string.ppd_string_dialog_qq_number_save_success,
          Toast.LENGTH_LONG).show();

      // listener is null when the host does not implement QqDialogListener or the dialog is
      // detached.
      if (dialog.listener != null) {
        dialog.listener.onSaved();
      }
      dialog.dismissAllowingStateLoss();
    } else {
      try {

        Analytics.track(AnalysisEvent.create(
            "wiz_info_qq",
            AnalysisEventBuilder.action(new String[]{"auth"}),
            "QQ 认证 - 认证接口-失败")
            .value("1")
            .build());

        // A body that is not JSON falls through to the catch, which records a separate parse
        // event; a missing ResultMessage uses the fallback text.
        JSONObject jsonObject = new JSONObject(response);
        String message = jsonObject.optString("ResultMessage", "网络请求异常，请稍后重试！");
        Toast.makeText(dialog.getActivity(), message, Toast.LENGTH_LONG).show();
      } catch (Exception e) {
        Analytics.track(AnalysisEvent.create(
            "wiz_info_qq",
            AnalysisEventBuilder.action(new String[]{"auth"}),
            "QQ 认证 - 认证接口-解析异常")
            .value("1")
            .build());
        e.printStackTrace();
        Toast.makeText(dialog.getActivity(), "网络请求异常，请稍后重试！", Toast.LENGTH_LONG).show();
      }
    }
  }
}
