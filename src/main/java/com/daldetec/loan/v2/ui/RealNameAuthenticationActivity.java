/*
 * Checks a name and an 18-character ID number, then posts RealName and IdNumber to realNameUrl,
 * and StepSubmitListener handles the answer. start() carries the caller's tag in the "from" extra,
 * which nothing in this class reads.
 */
package com.daldetec.loan.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/** Real-name step: name and ID number sent to realNameUrl. */
public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText idNumberEdit;

    /** from: who asks, e.g. "from_main" when the loan check asked for it. */
    public static void start(Activity activity, String from) {
        activity.startActivity(new Intent(activity, RealNameAuthenticationActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_real_name);
        initViews();
        setTitleText("实名认证");
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameEdit = (EditText) findViewById(R.id.real_name_input);
        idNumberEdit = (EditText) findViewById(R.id.id_number_input);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // The check runs after trim(), so blanks alone are rejected.
        if (name.isEmpty()) {
            utils.showToast("请输入真实姓名");
            return;
        }
        // The ID must be seventeen digits followed by a digit or an X in either case, 18
        // characters in all.
        if (!idNumber.matches("^\\d{17}[\\dXx]$")) {
            utils.showToast("请输入正确的身份证号");
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("RealName", name);
        // The ID is sent upper-cased, so a lower-case x arrives as X.
        params.put("IdNumber", idNumber.toUpperCase());
        // StepSubmitListener closes this dialog on any answer.
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().realNameUrl, params,
                new StepSubmitListener(this, "实名认证成功"));
    }
}
