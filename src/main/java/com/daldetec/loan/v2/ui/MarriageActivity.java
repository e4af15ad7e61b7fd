/*
 * Sends the chosen marital status as a single code to marriageUrl and lets StepSubmitListener
 * close the dialog and finish or report the step.
 */
package com.daldetec.loan.v2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/** Marital status step: 1 未婚, 2 已婚, 5 其他, sent to marriageUrl. */
public class MarriageActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup marriageGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_marriage);
        initViews();
        setTitleText("婚姻状况");
    }

    @Override
    protected void initViews() {
        super.initViews();
        marriageGroup = (RadioGroup) findViewById(R.id.marriage_group);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int checked = marriageGroup.getCheckedRadioButtonId();
        // RadioGroup returns -1 when no button is checked, so nothing is sent until the user picks
        // one.
        if (checked == -1) {
            utils.showToast("请选择婚姻状况");
            return;
        }
        Map<String, String> params = new HashMap<>(1);
        // Single maps to 1 and married to 2; any other checked button, such as the third option,
        // maps to 5.
        params.put("Marriage", checked == R.id.marriage_single ? "1" : checked == R.id.marriage_married ? "2" : "5");
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().marriageUrl, params,
                new StepSubmitListener(this, "婚姻状况已保存"));
    }
}
