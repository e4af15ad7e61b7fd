/*
 * Screen with login and register modes sharing one form: a mobile number, a code sent by SMS or
 * voice call, and one action button. The mode flag decides the code type, the URL posted to and
 * the button texts, and it is read again when answers arrive. Sending a code locks the send button
 * for a 60-second countdown; submitting locks the action button and shows loading until the answer
 * comes. On success the session goes to LoginCache and the user id to preferences, and the screen
 * closes with RESULT_OK.
 */
package com.daldetec.loan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.R;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.maf.utils.PrefsUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Log in or register with a mobile number and an SMS or voice code. A good answer keeps the
 * session (token, refresh token, openId, user id) in LoginCache and closes the screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /** true: log in, false: register. */
    final AtomicBoolean loginMode = new AtomicBoolean(true);
    Button actionButton;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView loginTab;
    private TextView registerTab;
    private CountDownTimer countDown;

    /** Opens the screen from any context, e.g. when the gateway says the session expired. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_login);
        initViews();
        // Runs after initViews because it touches the tabs and the action button.
        setMode(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mobileEdit = (EditText) findViewById(R.id.mobile_input);
        codeEdit = (EditText) findViewById(R.id.code_input);
        sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
        loginTab = (TextView) findViewById(R.id.login_tab);
        registerTab = (TextView) findViewById(R.id.register_tab);
        actionButton = (Button) findViewById(R.id.action_btn);
        // The voice button is bound here only; every listed view must exist in the layout, or
        // setOnClickListener throws on null.
        for (View v : new View[]{sendCodeButton, loginTab, registerTab, actionButton, findViewById(R.id.voice_code_btn)}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick no longer writes to the views of a closed screen.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_tab) {
            setMode(true);
        } else if (id == R.id.register_tab) {
            setMode(false);
        } else if (id == R.id.send_code_btn) {
            sendCode(false);
        } else if (id == R.id.voice_code_btn) {
            sendCode(true);
        } else if (id == R.id.action_btn) {
            submit();
        }
    }

    private void setMode(boolean login) {
        loginMode.set(login);
        loginTab.setSelected(login);
        registerTab.setSelected(!login);
        setTitleText(login ? "登录" : "注册");
        resetSubmitState();
    }

    private String readMobile() {
        String mobile = mobileEdit.getText().toString().trim();
        // Eleven digits starting with 1, after trimming: "13800000000" passes, while the ten-digit
        // "1380000000" fails.
        if (!mobile.matches("^1\\d{10}$")) {
            toastHelper.showError("请输入正确的手机号");
            return null;
        }
        return mobile;
    }

    private void sendCode(final boolean voice) {
        String mobile = readMobile();
        // A disabled send button means a request or a countdown is running, so repeat taps are
        // ignored.
        if (mobile == null || !sendCodeButton.isEnabled()) {
            return;
        }
        sendCodeButton.setEnabled(false);
        // The action button stays locked until the code answer arrives, then is unlocked on any
        // answer code.
        actionButton.setEnabled(false);
        Map<String, String> params = new HashMap<>(2);
        params.put("Mobile", mobile);
        // CodeType is 1 in login mode and 2 in register mode.
        params.put("CodeType", loginMode.get() ? "1" : "2");
        EsbSettings settings = EsbSettings.getInstance();
        ApiClient.getInstance().postJson(this, voice ? settings.voiceCodeUrl : settings.smsCodeUrl, params,
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String content) {
                        actionButton.setEnabled(true);
                        if (code == 0) {
                            toastHelper.show(voice ? "语音验证码已发送，请注意接听" : "验证码已发送");
                            startCountDown();
                        } else {
                            toastHelper.showError(optMessage(content, "验证码发送失败"));
                            // On a failed answer the send button is unlocked at once instead of
                            // counting down.
                            resetSendCodeState();
                        }
                    }
                }, new SmsCodeErrorListener(this, voice));
    }

    private void startCountDown() {
        // Sixty seconds with a tick each second; millisUntilFinished / 1000 drops the fraction, so
        // 59500 ms shows "59秒后重发".
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(String.format("%d秒后重发", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetSendCodeState();
            }
        }.start();
    }

    private void submit() {
        String mobile = readMobile();
        if (mobile == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // An empty code is rejected before any request is made.
        if (code.isEmpty()) {
            toastHelper.showError("请输入验证码");
            return;
        }
        actionButton.setEnabled(false);
        actionButton.setText(loginMode.get() ? "登录中..." : "注册中...");
        loadingView.show();
        Map<String, String> params = new HashMap<>(2);
        params.put("Mobile", mobile);
        params.put("Code", code);
        // On a network error loading is hidden and the button restored; no message is shown here.
        ErrorListener onError = new ErrorListener() {
            @Override
            public void error(VolleyError error) {
                loadingView.hide();
                resetSubmitState();
            }
        };
        // The mode is read now, so switching tabs before tapping picks the other URL and listener.
        if (loginMode.get()) {
            ApiClient.getInstance().postJson(this, EsbSettings.getInstance().loginUrl, params,
                    new LoginResponseListener(this, mobile), onError);
        } else {
            ApiClient.getInstance().postJson(this, EsbSettings.getInstance().registerUrl, params,
                    new RegisterResponseListener(this, mobile), onError);
        }
    }

    void handleLoginResult(JSONObject result, String account) {
        handleResult(result, account, "登录成功", "登录失败，请重试");
    }

    void handleRegisterResult(JSONObject result, String account) {
        handleResult(result, account, "注册成功", "注册失败，请重试");
    }

    private void handleResult(JSONObject result, String account, String okText, String failText) {
        JSONObject content = result.optJSONObject("Content");
        // Success needs Result 0 and a Content object; otherwise ResultMessage is shown, or
        // failText when the answer has none.
        if (result.optInt("Result", -1) != 0 || content == null) {
            toastHelper.showError(result.optString("ResultMessage", failText));
            actionButton.setEnabled(true);
            resetSubmitState();
            return;
        }
        LoginCache cache = LoginCache.getInstance();
        cache.saveToken(this, content.optString("Token"), content.optString("RefreshToken"));
        // The account, which is the mobile number read by readMobile, is stored as both username
        // and mobile.
        cache.saveUsername(this, account);
        cache.saveMobile(this, account);
        // Checked with has because optString returns "" for a missing key, which would overwrite a
        // stored OpenId.
        if (content.has("OpenId")) {
            cache.saveOpenId(this, content.optString("OpenId"));
        }
        // A missing UserId is stored as an empty string.
        PrefsUtil.putString(this, "userid", content.optString("UserId"));
        toastHelper.show(okText);
        // RESULT_OK lets a caller that used startActivityForResult see that the login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    void resetSubmitState() {
        actionButton.setEnabled(true);
        actionButton.setText(loginMode.get() ? "登录" : "注册");
    }

    void resetSendCodeState() {
        // Cancelled first so a running countdown cannot overwrite the restored text.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("获取验证码");
    }

    /**
     * Returns ResultMessage from a JSON body, or fallback when the body does not parse or lacks
     * that key: a body with ResultMessage "x" gives "x", and the body "oops" gives fallback.
     */
    static String optMessage(String content, String fallback) {
        try {
            return new JSONObject(content).optString("ResultMessage", fallback);
        } catch (Exception e) {
            return fallback;
        }
    }
}
