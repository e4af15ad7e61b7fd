/*
 * Validates a bank card number and an 11-digit mobile number, then posts them as CardNo and Mobile
 * to bindBankCardUrl. StepSubmitListener closes the loading dialog and either finishes with
 * RESULT_OK or shows the server's reason. start() passes the Mode as its name string, and the mode
 * only changes the title.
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

/** Binds a bank card (card number and the mobile the bank holds) through bindBankCardUrl. */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {

    /** first: the card the loan needs; more: one more card. */
    public enum Mode {
        first, more
    }

    private EditText cardEdit;
    private EditText mobileEdit;

    public static void start(Activity activity) {
        // When no mode is given, Mode.first is used.
        start(activity, Mode.first);
    }

    public static void start(Activity activity, Mode mode) {
        activity.startActivity(new Intent(activity, BindBankCardActivity.class).putExtra("mode", mode.name()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_bind_bank_card);
        initViews();
        // Any extra other than "more", including a missing one, gives the bind title.
        setTitleText(Mode.more.name().equals(getIntent().getStringExtra("mode")) ? "添加银行卡" : "绑定银行卡");
    }

    @Override
    protected void initViews() {
        // This runs from onCreate after setContentView, so the finds below see the inflated
        // layout.
        super.initViews();
        cardEdit = (EditText) findViewById(R.id.card_number_input);
        mobileEdit = (EditText) findViewById(R.id.bank_mobile_input);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only spaces are stripped, so a number typed in groups of four still validates; dashes or
        // other separators would not.
        String cardNo = cardEdit.getText().toString().replace(" ", "");
        String mobile = mobileEdit.getText().toString().trim();
        // After stripping, the card number must be 16 to 19 digits.
        if (!cardNo.matches("^\\d{16,19}$")) {
            utils.showToast("请输入正确的银行卡号");
            return;
        }
        // The mobile must be a 1 followed by ten more digits, 11 in total.
        if (!mobile.matches("^1\\d{10}$")) {
            utils.showToast("请输入银行预留手机号");
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("CardNo", cardNo);
        params.put("Mobile", mobile);
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().bindBankCardUrl, params,
                new StepSubmitListener(this, "银行卡绑定成功"));
    }
}
