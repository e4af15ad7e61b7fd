/*
 * Asks for a QQ number, checks its length locally and posts it to qqAuthUrl. QqSubmitListener and
 * QqAuthErrorListener each keep this dialog and read its listener field to report back. Analytics
 * events are recorded when the dialog is shown, when confirm is clicked and on every dismissal.
 * The host activity may implement QqDialogListener to learn of saves and dismissals. The instance
 * is retained across activity recreation.
 */
package com.daldetec.loan.v3.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;
import com.daldetec.module.analysis.AnalysisEvent.AnalysisEventBuilder;

import java.util.HashMap;
import java.util.Map;

public class QqNumberDialog extends DialogFragment {

  public static final String TAG = "com.daldetec.loan.v3.fragment.dialog.e";

  EditText qqInput;
  QqDialogListener listener;

  public static DialogFragment showDialog(final FragmentManager fm) {
    DialogFragment dialog = new QqNumberDialog();
    dialog.show(fm, TAG);

    return dialog;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A retained fragment outlives activity recreation, so a pending request still points at a
    // live dialog; onAttach re-binds listener to the new activity.
    setRetainInstance(true);

    if (activity instanceof QqDialogListener) {
      listener = (QqDialogListener) activity;
    }
  }

  @Override public void onDetach() {
    listener = null;
    super.onDetach();
  }

  @Override public void onDismiss(DialogInterface dialog) {
    // Runs on every dismissal, cancel or success alike; on success the submit listener calls
    // onSaved before dismissing, so onSaved comes before onDismissed.
    super.onDismiss(dialog);
    Analytics.track(AnalysisEvent.create(
        "wiz_info_qq",
        AnalysisEventBuilder.leave(),
        "QQ 认证 - 离开")
        .build());

    if (listener != null) {
      listener.onDismissed();
    }
  }

  /**
   * Both show overloads record the enter event, so either way of showing the dialog is counted.
   */
  @Override public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
    Analytics.track(AnalysisEvent.create(
        "wiz_info_qq",
        AnalysisEventBuilder.enter(),
        "QQ 认证 - 进入")
        .build());
  }

  @Override public int show(FragmentTransaction transaction, String tag) {
    Analytics.track(AnalysisEvent.create(
        "wiz_info_qq",
        AnalysisEventBuilder.enter(),
        "QQ 认证 - 进入")
        .build());
    return super.show(transaction, tag);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.ppd_daldetec_dialog);
    // The no-title feature has to be requested before setContentView.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.ppd_dialog_qq_number_input);

    // submit reads this field, so it relies on onCreateDialog having run.
    qqInput = (EditText) dialog.findViewById(R.id.qq_input);

    dialog.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submit();
      }
    });

    dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Closes without sending anything; onDismiss still records the leave event.
        dismissAllowingStateLoss();
      }
    });

    return dialog;
  }

  /**
   * Every confirm tap is logged with value "-1" before validation. Empty input shows one toast,
   * and input shorter than 5 characters shows another; "1234" is rejected and "12345" is sent.
   * Characters are not checked.
   */
  final void submit() {
    Analytics.track(AnalysisEvent.create(
        "wiz_info_qq",
        AnalysisEventBuilder.action(new String[]{"auth"}),
        "QQ 认证 - 确认按钮点击")
        .value("-1")
        .build());

    String number = qqInput.getText().toString();
    if (TextUtils.isEmpty(number)) {
      Toast.makeText(getActivity(), R.string.ppd_string_dialog_qq_number_empty, Toast.LENGTH_SHORT)
          .show();
      return;
    } else if (number.length() < 5) {
      Toast.makeText(getActivity(), R.string.ppd_string_dialog_qq_number_invalidate,
          Toast.LENGTH_SHORT).show();
      return;
    }

    // The indicator is hidden by whichever listener gets the result.
    LoadingHelper.getInstance().show(getActivity());
    final Map<String, String> params = new HashMap<>(1);
    params.put("QQ", number);

    ApiClient.getInstance().request(getActivity(),
        EsbSettings.getInstance().qqAuthUrl, params,
        new QqSubmitListener(this),
        new QqAuthErrorListener(this));
  }

  /**
   * onSaved fires only after a successful save; onDismissed fires on every dismissal.
   */
  public interface QqDialogListener {
    void onDismissed();

    void onSaved();
  }
}
