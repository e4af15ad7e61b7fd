/*
 * Keeps one repayment attempt in fields shared with its listener classes. onClick fixes repayMode
 * and repayInfo and clears paidOrder. Each step's listener then calls the next package-private
 * method, so the requests go either balance, card, order, charge, submit, or balance, submit.
 * Every request passes through post, which shows the loading dialog and attaches a
 * RepaymentErrorListener.
 */
package com.daldetec.loan.v3.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.adapter.BaseListAdapter;
import com.daldetec.loan.dialog.ConfirmDialog;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.Repayment;
import com.daldetec.loan.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The repayment plan and repaying: the next instalment or everything due. Repay asks the balance;
 * when it covers the amount the repayment is submitted at once, otherwise the first bank card
 * pays the rest: an order is made, confirmed in ConfirmDialog, charged, then the repayment is
 * submitted with it. A success refreshes the plan.
 */
public class RepaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of repayMode, also sent as the Mode parameter: 0 pays the next instalment, 1 pays all
     * that is due.
     */
    static final int MODE_NEXT = 0, MODE_ALL = 1;

    /**
     * Has to be set before requestRepaymentOrder, which sends it as BankAccountId.
     */
    String bankAccountId;
    /**
     * Read by getRepayAmount; the part of the cost it covers is not charged to the card.
     */
    double balance;
    /**
     * Holds only the unpaid plan entries (status 0), in the order the server sent them; index 0 is
     * taken as the next instalment.
     */
    ArrayList<Repayment> repayList = new ArrayList<>();
    int repayMode;
    String repayInfo;
    ConfirmDialog confirmDialog;
    /**
     * The order the card was charged under. null means the balance alone pays, and submit then
     * sends an empty TxSn.
     */
    private String paidOrder;
    private RepaymentAdapter adapter;
    private TextView summaryText;
    private RadioGroup modeGroup;
    private View repayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_v3_activity_repayment);
        initViews();
        setTitleText("还款");
        summaryText = (TextView) findViewById(R.id.repay_summary_text);
        modeGroup = (RadioGroup) findViewById(R.id.repay_mode_group);
        repayButton = findViewById(R.id.repay_btn);
        repayButton.setOnClickListener(this);
        adapter = new RepaymentAdapter(this);
        ((ListView) findViewById(R.id.repay_list)).setAdapter(adapter);
        refreshRepayments();
    }

    void refreshRepayments() {
        post(EsbSettings.getInstance().repayRecordsUrl, new HashMap<String, String>(0), new RepaymentRecordListener(this));
    }

    void onRecordsLoaded(ArrayList<Repayment> records) {
        // A null load still clears repayList and disables the button, so an old plan cannot be
        // paid.
        if (records == null) {
            utils.showErrorToast("还款计划加载失败");
        }
        adapter.setData(records);
        repayList = new ArrayList<>();
        if (records != null) {
            for (Repayment repayment : records) {
                // Paid entries stay visible in the adapter but never enter repayList.
                if (repayment.status == 0) {
                    repayList.add(repayment);
                }
            }
        }
        // For example, two unpaid entries of 500.00 read as a total of 1000.00 and a nearest
        // instalment of 500.00 with the first entry's due date.
        summaryText.setText(repayList.isEmpty() ? "当前没有待还款项"
                : String.format(Locale.CHINA, "待还总额 %.2f 元，最近一期 %.2f 元（%s）",
                getRequiredAmount(repayList, MODE_ALL), repayList.get(0).amount, repayList.get(0).dueDate));
        repayButton.setEnabled(!repayList.isEmpty());
    }

    @Override
    public void onClick(View v) {
        // Guards a click made before the plan loads or when nothing is due.
        if (repayList.isEmpty()) {
            return;
        }
        repayMode = modeGroup.getCheckedRadioButtonId() == R.id.radio_repay_all ? MODE_ALL : MODE_NEXT;
        Repayment next = repayList.get(0);
        repayInfo = repayMode == MODE_ALL ? "提前结清全部待还款项"
                : String.format(Locale.CHINA, "第%d/%d期（%s 到期）", next.period, next.periods, next.dueDate);
        // Cleared so that a card order from an earlier attempt cannot be submitted with this one.
        paidOrder = null;
        post(EsbSettings.getInstance().balanceUrl, new HashMap<String, String>(0), new RepaymentAmountListener(this));
    }

    /**
     * What the chosen repayment costs: the next instalment, or all that is due.
     */
    double getRequiredAmount(List<Repayment> list, int mode) {
        // For entries of 300, 300 and 300, MODE_NEXT stops after the first and gives 300, while
        // MODE_ALL gives 900.
        double sum = 0;
        for (Repayment repayment : list) {
            sum += repayment.amount;
            if (mode == MODE_NEXT) {
                break;
            }
        }
        return sum;
    }

    /**
     * The part the bank card pays: what the balance does not cover.
     */
    double getRepayAmount(List<Repayment> list, int mode) {
        // Rounded to cents after subtracting and never below 0. With 900 required and a balance of
        // 250.456, 649.544 times 100 rounds to 64954, which gives 649.54. A balance of 1000 gives
        // 0.
        return Math.max(0, Math.round((getRequiredAmount(list, mode) - balance) * 100) / 100.0);
    }

    void requestBankAccount() {
        post(EsbSettings.getInstance().bankCardUrl, new HashMap<String, String>(0), new BankAccountListener(this));
    }

    void requestRepaymentOrder() {
        Map<String, String> params = new HashMap<>();
        // The card is asked only for the part the balance does not cover.
        params.put("Amount", utils.formatAmount(getRepayAmount(repayList, repayMode)));
        params.put("BankAccountId", bankAccountId);
        params.put("Mode", String.valueOf(repayMode));
        post(EsbSettings.getInstance().repayOrderUrl, params, new RepaymentConfirmListener(this));
    }

    /**
     * Asks whether the card has been charged for the confirmed order.
     */
    void payRepaymentOrder(String txSn) {
        // Kept so that submitRepayment can pass the charged order as TxSn.
        paidOrder = txSn;
        Map<String, String> params = new HashMap<>();
        params.put("TxSn", txSn);
        post(EsbSettings.getInstance().repayResultUrl, params, new RepaymentResultListener(this));
    }

    void submitRepayment() {
        Map<String, String> params = new HashMap<>();
        params.put("Mode", String.valueOf(repayMode));
        // An empty TxSn is sent when no order was charged in this attempt.
        params.put("TxSn", paidOrder == null ? "" : paidOrder);
        post(EsbSettings.getInstance().repaySubmitUrl, params, new RepaymentSuccessListener(this));
    }

    void onRequestFailed(String message) {
        utils.showErrorToast(message == null ? "网络异常，请稍后重试" : message);
    }

    /**
     * Every step of the flow goes through here: the loading dialog is shown and network failures
     * go to RepaymentErrorListener.
     */
    private void post(String url, Map<String, String> params, ResponseListener listener) {
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, url, params, listener, new RepaymentErrorListener(this));
    }

    static class RepaymentAdapter extends BaseListAdapter<Repayment> {
        RepaymentAdapter(Context context) {
            super(context, R.layout.ppd_item_record);
        }

        @Override
        protected void bindView(int position, Repayment data) {
            setText(R.id.item_title, String.format(Locale.CHINA, "第%d/%d期  %.2f 元", data.period, data.periods, data.amount));
            setText(R.id.item_detail, data.dueDate + " 到期");
            setText(R.id.item_status, data.status == 1 ? "已还" : "待还");
        }
    }
}
