/*
 * Collects a real name and an 18-character ID number, checks both locally, and posts them as
 * RealName and IdNumber to userInfoSubmitUrl. The answer goes to UserInfoResponseListener built
 * with this activity. onSubmitSuccess and onSubmitFailed are the package-visible hooks that end
 * the step, while a network error only hides the loading view.
 */
package com.daldetec.loan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.listenter.ErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The real-name step: name and ID number go to userInfoSubmitUrl; RESULT_OK once accepted.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * String.matches needs the whole input to match, so this means exactly 17 digits followed by a
     * digit or an X in either case; a 15-digit number fails.
     */
    private static final String ID_PATTERN = "\\d{17}[\\dXx]";
    private EditText nameEdit, idNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_user_info);
        initViews();
        setTitleText("实名认证");
        nameEdit = (EditText) findViewById(R.id.real_name_input);
        idNumberEdit = (EditText) findViewById(R.id.id_number_input);
        findViewById(R.id.user_info_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // Both fields are trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            toastHelper.show("请输入姓名");
            return;
        }
        if (!idNumber.matches(ID_PATTERN)) {
            toastHelper.show("请输入正确的身份证号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("RealName", name);
        // Upper-casing makes a trailing x go out as X.
        params.put("IdNumber", idNumber.toUpperCase());
        loadingView.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().userInfoSubmitUrl, params,
                new UserInfoResponseListener(this), new ErrorListener() {
                    @Override
                    public void error(VolleyError error) {
                        loadingView.hide();
                    }
                });
    }

    void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 0: the server refused (its message follows as a toast), 1: the answer could not be read.
     */
    void onSubmitFailed(int reason) {
        // Only reason 1 shows a toast here; any other value is ignored.
        if (reason == 1) {
            toastHelper.show("数据解析失败，请重试");
        }
    }
}
