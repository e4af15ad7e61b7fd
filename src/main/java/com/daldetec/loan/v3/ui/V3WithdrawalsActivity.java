/*
 * Borrow screen. onCreate binds the inputs and wires their listeners, then loadInit posts the init
 * request. Changing the loan kind reruns updatePayViews and updateRateViews. These pick one of
 * four term lists from the shared fields and reset the shown amounts until onRateCalculated fills
 * them again. onClick checks the amount and the term before it posts the submit request, whose
 * answer goes to WithdrawalSubmitListener or WithdrawalErrorListener.
 */
package com.daldetec.loan.v3.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.adapter.RatesAdapter;
import com.daldetec.loan.common.JavascriptManager;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.model.Rates;
import com.daldetec.loan.ui.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Borrow: amount, loan kind (normal or quick), add-on service and term. The terms and add-on
 * settings come from the withdraw init answer; the repayment and arrival amounts from the rate
 * page (JavascriptManager); submit leads to WithdrawalsSuccesActivity, or to binding a card.
 */
public class V3WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    Spinner rateSpinner;
    RatesAdapter ratesAdapter;
    ArrayList<Rates> emptyRates;
    /**
     * Term lists by add-on and loan kind: payRates and quickPayRates hold the terms with the
     * add-on, rates and quickRates those without, each for normal and quick loans.
     */
    List<Rates> rates, payRates, quickRates, quickPayRates;
    /**
     * Initial add-on values for normal and quick loans (0, 1 or 2, read by updatePayViews), and
     * the choice that is pre-checked when that value is 0.
     */
    int initPay, initQuickPay, payDefault, quickPayDefault;
    JavascriptManager javascriptManager;
    TextView repaymentText, arrivalText;
    EditText amountEdit;
    RadioGroup appreciationGroup;
    private RadioGroup loanTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_v3_activity_withdrawals);
        initViews();
        setTitleText("借款");
        amountEdit = (EditText) findViewById(R.id.withdraw_amount_input);
        rateSpinner = (Spinner) findViewById(R.id.rate_spinner);
        repaymentText = (TextView) findViewById(R.id.withdraw_repayment_text);
        arrivalText = (TextView) findViewById(R.id.withdraw_arrival_text);
        appreciationGroup = (RadioGroup) findViewById(R.id.appreciation_group);
        loanTypeGroup = (RadioGroup) findViewById(R.id.loan_type_group);

        amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        rateSpinner.setOnItemSelectedListener(new RateSelectListener(this));
        appreciationGroup.setOnCheckedChangeListener(new WithdrawalTypeListener(this));
        loanTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Nothing is refreshed before a term adapter exists, because updateRateViews calls
                // into it. The loan kind decides both the add-on setting and the term list, so
                // both are redone here.
                if (ratesAdapter != null) {
                    updatePayViews();
                    updateRateViews();
                }
            }
        });
        findViewById(R.id.withdraw_submit_btn).setOnClickListener(this);
        loadInit();
    }

    private void loadInit() {
        loadingDialog.show();
        // The init request is sent with no parameters; on error, only the loading dialog is closed
        // here.
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().withdrawInitUrl, new HashMap<String, String>(),
                new WithdrawalInitListener(this), new ErrorListener() {
                    @Override
                    public void error(VolleyError error) {
                        loadingDialog.close();
                    }
                });
    }

    boolean isQuickLoan() {
        return loanTypeGroup.getCheckedRadioButtonId() == R.id.radio_quick_loan;
    }

    void clearAmounts() {
        repaymentText.setText("0");
        arrivalText.setText("0");
    }

    /**
     * An initial add-on value of 0 lets the user choose (the default choice pre-checked, else
     * none); 1 and 2 fix the add-on (on / off) and hide the choice.
     */
    void updatePayViews() {
        int init = isQuickLoan() ? initQuickPay : initPay;
        // Example: a quick loan with initQuickPay 0 and quickPayDefault 2 shows the group with
        // radio_no_appreciation checked. A normal loan with initPay 1 hides the group with
        // radio_appreciation checked.
        int choice = init == 0 ? (isQuickLoan() ? quickPayDefault : payDefault) : init;
        appreciationGroup.setVisibility(init == 0 ? View.VISIBLE : View.GONE);
        // A choice other than 1 or 2 checks the hidden button, so neither visible add-on is chosen
        // and updateRateViews falls back to emptyRates.
        appreciationGroup.check(choice == 1 ? R.id.radio_appreciation
                : choice == 2 ? R.id.radio_no_appreciation : R.id.hide_appreciation);
    }

    /**
     * Shows the term list of the checked add-on and loan kind (WithdrawalTypeListener only hears
     * of add-on changes).
     */
    void updateRateViews() {
        int checkedId = appreciationGroup.getCheckedRadioButtonId();
        // A hidden or unchecked add-on choice yields emptyRates, so no term can be picked until an
        // add-on is chosen.
        List<Rates> list = checkedId == R.id.radio_appreciation ? (isQuickLoan() ? quickPayRates : payRates)
                : checkedId == R.id.radio_no_appreciation ? (isQuickLoan() ? quickRates : rates) : emptyRates;
        // A new adapter is set only when the list differs from the one shown, because setting an
        // adapter resets the spinner's selection.
        if (!ratesAdapter.isShowing(list)) {
            ratesAdapter = new RatesAdapter(this, list);
            rateSpinner.setAdapter(ratesAdapter);
        }
        // The shown amounts always reset, since they belonged to the previous term, add-on or loan
        // kind.
        clearAmounts();
    }

    /**
     * The rate page's answer: {"repayment": monthly repayment, "arrival": amount paid out}.
     */
    void onRateCalculated(String message) {
        try {
            // A parse failure or a missing key lands in the catch: both amounts go back to 0 and a
            // toast asks for a new choice.
            JSONObject result = new JSONObject(message);
            repaymentText.setText(result.getString("repayment"));
            arrivalText.setText(result.getString("arrival"));
        } catch (Exception e) {
            clearAmounts();
            utils.showToast("费率计算失败，请重新选择");
        }
    }

    @Override
    public void onClick(View v) {
        String amountText = amountEdit.getText().toString();
        double amount;
        try {
            amount = TextUtils.isEmpty(amountText) ? 0 : Double.parseDouble(amountText);
        } catch (NumberFormatException e) { // e.g. only "." typed
            amount = 0;
        }
        // Empty text, "0", "-5" or a bare "." all stop here, as an amount of 0 or less.
        if (amount <= 0) {
            utils.showToast("请输入有效的金额");
            return;
        }
        int position = rateSpinner.getSelectedItemPosition();
        // Position 0 is not accepted as a term, and -1 means nothing is selected, so both ask for
        // a term.
        if (ratesAdapter == null || position <= 0) {
            utils.showToast("请选择借款期限");
            return;
        }
        Rates selected = ratesAdapter.getItem(position);
        int checkedId = appreciationGroup.getCheckedRadioButtonId();
        Map<String, String> params = new HashMap<>();
        // The typed text is sent as is, e.g. "1000.50", not the parsed double. The parsed value
        // goes only to the submit listener.
        params.put("Amount", amountText);
        params.put("Month", String.valueOf(selected.getMonth()));
        params.put("IsQuick", isQuickLoan() ? "1" : "0");
        // Only the visible with-add-on button sends 1; the no-add-on choice and the hidden choice
        // both send 0.
        params.put("AddOnType", checkedId == R.id.radio_appreciation ? "1" : "0");
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().withdrawSubmitUrl, params,
                new WithdrawalSubmitListener(this, amount, selected), new WithdrawalErrorListener(this));
    }
}
