/*
 * Lists the user's loans. onCreate sets up the list and posts an empty request to the loan-records
 * address. The reply body is parsed with fastjson into a BaseResponse holding a list of
 * LoanRecord. Whatever the outcome, the adapter receives either the records or null, and the empty
 * text follows them. A failed load therefore looks like an empty list plus an error toast.
 */
package com.daldetec.loan.v3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.adapter.BaseListAdapter;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.BaseResponse;
import com.daldetec.loan.model.LoanRecord;
import com.daldetec.loan.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The user's loans with how far each one is repaid; the header opens the review progress.
 */
public class LoanRecordActivity extends BaseActivity {
    private RecordAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_v3_activity_loan_record);
        initViews();
        setTitleText("借款记录");
        emptyText = (TextView) findViewById(R.id.record_empty_text);
        adapter = new RecordAdapter(this);
        ((ListView) findViewById(R.id.record_list)).setAdapter(adapter);
        findViewById(R.id.record_progress_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoanRecordActivity.this, ProgressActivity.class));
            }
        });
        // Shown before the post and closed first thing in the reply, on every path through it.
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().loanRecordsUrl, new HashMap<String, String>(0),
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        loadingDialog.close();
                        // Stays null on a non-zero status or a parse failure, which later shows
                        // the empty text.
                        List<LoanRecord> records = null;
                        try {
                            BaseResponse<List<LoanRecord>> response = JSON.parseObject(body,
                                    new TypeReference<BaseResponse<List<LoanRecord>>>() {
                                    }.getType());
                            // Only status 0 counts as success; anything else shows the server's
                            // message.
                            if (response.status == 0) {
                                records = response.data;
                            } else {
                                utils.showErrorToast(response.message);
                            }
                        } catch (Exception e) {
                            utils.showErrorToast("数据解析失败");
                        }
                        adapter.setData(records);
                        // Null and an empty list both show the empty text; one or more records
                        // hide it.
                        emptyText.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Binds one LoanRecord per row into the shared record item layout.
     */
    static class RecordAdapter extends BaseListAdapter<LoanRecord> {
        RecordAdapter(Context context) {
            super(context, R.layout.ppd_item_record);
        }

        @Override
        protected void bindView(int position, LoanRecord record) {
            // Two decimals for the amount: 5000.5 over 12 months reads "借款 5000.50 元 · 12 个月".
            setText(R.id.item_title, String.format(Locale.CHINA, "借款 %.2f 元 · %d 个月", record.amount, record.months));
            setText(R.id.item_detail, record.createTime);
            // a paid-out loan shows how many instalments are repaid
            setText(R.id.item_status, record.status == 2 ? String.format(Locale.CHINA, "%s  已还 %d/%d 期",
                    record.statusText, record.paidPeriods, record.months) : record.statusText);
        }
    }
}
