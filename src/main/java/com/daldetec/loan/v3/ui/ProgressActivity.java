/*
 * Draws the three review steps from one number. showStatus first runs with -1 so the screen is
 * never blank. Every onResume then posts to the auth-status address and redraws from the reply's
 * Content.ManualAuthStatus. A failed or unreadable reply leaves the last drawn state in place.
 */
package com.daldetec.loan.v3.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.custom.view.ScheduleStepView;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.ui.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Review progress after the info was submitted: submitted, manual review (authStatusUrl
 * ManualAuthStatus, 5 = passed), ready to borrow.
 */
public class ProgressActivity extends BaseActivity {
    /**
     * The three states given to each ScheduleStepView, used for both its indicator and its body.
     */
    private static final int NORMAL = 0, FOCUS = 1, HIGHLIGHT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_v3_activity_progress);
        initViews();
        setTitleText("审核进度");
        findViewById(R.id.progress_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -1 is not 5, so the screen opens showing the review as still in progress.
        showStatus(-1);
    }

    @Override
    protected void onResume() {
        // Queried on every resume, so coming back to this screen shows a fresh status.
        super.onResume();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().authStatusUrl, new HashMap<String, String>(0),
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        try {
                            JSONObject content = new JSONObject(body).optJSONObject("Content");
                            // Both a zero code and a Content object are needed; otherwise nothing
                            // is redrawn.
                            if (code == 0 && content != null) {
                                // A missing field defaults to -1, which shows as still in review.
                                showStatus(content.optInt("ManualAuthStatus", -1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showStatus(int manualAuthStatus) {
        // Only 5 counts as passed. With 5, all three steps are highlighted. With 3 or -1, submit
        // is highlighted, review is focused and done stays NORMAL.
        boolean passed = manualAuthStatus == 5;
        setStep(R.id.progress_submit, HIGHLIGHT);
        setStep(R.id.progress_review, passed ? HIGHLIGHT : FOCUS);
        setStep(R.id.progress_done, passed ? HIGHLIGHT : NORMAL);
        ((TextView) findViewById(R.id.progress_review_text)).setText(passed ? "人工审核：已通过" : "人工审核：审核中，请耐心等待");
    }

    private void setStep(int id, int status) {
        ScheduleStepView step = (ScheduleStepView) findViewById(id);
        step.setIndicatorStatus(status);
        step.setBodyStatus(status);
    }
}
