/*
 * Shows only a loading dialog while one empty post to the user-status address runs. The reply code
 * alone decides how the screen ends; the body is not read.
 */
package com.daldetec.loan.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.ui.LoginActivity;

import java.util.HashMap;

/**
 * After the page logged in or registered the user: asks the gateway for the user's status with
 * the session now stored. A known user goes back to the page (RESULT_OK); otherwise the SDK's
 * login screen opens.
 */
public class QueryUserStatusActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QueryUserStatusActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closed in both the reply and the error listener before finishing.
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().userStatusUrl, new HashMap<String, String>(0),
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        loadingDialog.close();
                        // Code 0 counts as a known user; any other code opens LoginActivity.
                        if (code == 0) {
                            setResult(RESULT_OK);
                        } else {
                            LoginActivity.start(QueryUserStatusActivity.this);
                        }
                        // Finishes in both branches, so the login screen takes this screen's place
                        // instead of stacking over it.
                        finish();
                    }
                }, new ErrorListener() {
                    @Override
                    public void error(VolleyError error) {
                        loadingDialog.close();
                        // A network failure closes without setting a result, which the caller sees
                        // as RESULT_CANCELED, and opens no login.
                        finish();
                    }
                });
    }

    @Override
    protected String getLoadingMessage() {
        return "正在查询用户状态...";
    }
}
