/*
 * A password-change screen: the user enters a phone number, a new password and an SMS code, can
 * toggle password visibility, request a code and submit the change. Both network actions post to
 * the same endpoint with operation-specific headers and params. Each reads a JSON reply in which a
 * "status" of "0" means success and "msg" is shown otherwise. A successful code request starts a
 * 60-second countdown run by handler and runnable, which share startTime. A successful change
 * returns to login after calling ActivityCollector.finishAll.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.ActivityCollector;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;

/**
 * @DES 修改密码
 */
public class ModifyPasswordActivity extends BaseStackActivity {

    /**
     * Bound fields stay non-private because the generated binder assigns them directly.
     */
    @Bind(R.id.ed_phone)
    EditText edPhone;
    @Bind(R.id.ed_password)
    EditText edPassword;
    @Bind(R.id.ed_code)
    EditText edCode;
    @Bind(R.id.bnt_open_pwd)
    ImageButton bntOpenPwd;
    @Bind(R.id.bnt_request_code)
    Button bntRequest;

    String phone;
    /**
     * Flipped on each tap of the eye button; it starts false, so the first tap switches to plain
     * text.
     */
    boolean showPwd;

    /**
     * Kept in a field so the network callbacks can cancel the wait dialog; each commit replaces
     * it.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Binding comes after setContentView because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitleText("修改密码");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
    }

    /**
     * One handler serves all three buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.bnt_open_pwd, R.id.bnt_request_code,R.id.bnt_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bnt_commit:
                String mobile = readTxt(edPhone);
                // Only a lower bound is checked: input of fewer than 11 characters is rejected,
                // while longer input passes.
                if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
                    showTxt("请输入正确的手机号码");
                    return;
                }
                String pwd = readTxt(edPassword);
                // An empty password also stops here, since length 0 is below 6.
                if (pwd.length() < 6) {
                    showTxt(getString(R.string.h_pwd));
                    return;
                }
                String code = readTxt(edCode);
                if (StringUtils.isEmpty(code)) {
                    showTxt("请输入短信验证码");
                    return;
                }
                // The dialog is shown before the request and cancelled in both callbacks, so it
                // closes on success and on failure.
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("请稍候...");
                dialog.show();
                // The same three values feed both the request headers and the form params.
                OkHttpUtils.post().url(Network.netWorks)
                        .headers(HeaderParams.updatepassword(mobile, code, pwd))
                        .params(Params.updatepassword(mobile, code, pwd))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("password------->", s.toString());
                        // The dialog is cancelled before parsing, so a reply that fails to parse
                        // still closes it.
                        dialog.cancel();
                        try {
                            JSONObject object = new JSONObject(s);
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            // A reply lacking "status" or "msg" throws JSONException and lands in
                            // the catch, where it is only printed.
                            if (status.equals("0")) {
                                showTxt("密码修改成功");
                                goLogin();
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.bnt_open_pwd:
                showPwd = !showPwd;
                // HideReturnsTransformationMethod shows the text as typed, and
                // PasswordTransformationMethod masks it; the icon below follows the same flag.
                edPassword.setTransformationMethod(showPwd ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                bntOpenPwd.setImageResource(showPwd ? R.mipmap.ic_bnt_open_pwds : R.mipmap.ic_bnt_close_pwds);
                break;
            case R.id.bnt_request_code:
                String smsPhone = readTxt(edPhone);
                // This is the same phone check as on commit; no wait dialog is shown for this
                // request.
                if (StringUtils.isEmpty(smsPhone) || smsPhone.length() < 11) {
                    showTxt("请输入正确的手机号码");
                    return;
                }
                OkHttpUtils.post().url(Network.netWorks)
                        .headers(HeaderParams.sendsms(smsPhone))
                        .params(Params.sendsms(smsPhone))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("uuuuuuuiiii", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            if (status.equals("0")) {
                                showTxt("验证码已经发送，请注意查收");
                                // startTime is set before posting, so the countdown measures from
                                // this successful send.
                                startTime = System.currentTimeMillis();
                                handler.removeCallbacks(runnable); // one countdown, restarted by a second send
                                handler.post(runnable);
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

        }
    }

    /**
     * After 300 ms, this calls ActivityCollector.finishAll and then starts LoginActivity, using
     * this activity as the context.
     */
    private void goLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.finishAll();
                NextActivityRequest.with(ModifyPasswordActivity.this, LoginActivity.class).go();
            }
        }, 300);

    }

    /**
     * Written when a code is sent and read on every countdown tick.
     */
    long startTime;
    /**
     * Created during field initialisation on the activity's thread, so the posted runnable updates
     * the button on that thread.
     */
    final Handler handler = new Handler();
    // 60 秒倒计时，结束前验证码按钮不可点击
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is measured from the clock on each tick, not by counting ticks, so a
            // late tick still shows the right remaining time.
            long elapsed = System.currentTimeMillis() - startTime;
            // At 60 s or later, the button is re-enabled and relabelled, and the runnable is not
            // posted again, which ends the loop.
            if (elapsed >= 60 * 1000) {
                bntRequest.setClickable(true);
                bntRequest.setText("获取验证码");
            } else {
                bntRequest.setClickable(false);
                // Integer division truncates. With elapsed at 45300 ms, (60000-45300)/1000 = 14
                // gives "14s". With 52500 ms it gives 7, shown as "07s".
                int lastSec = (int) ((60 * 1000 - elapsed) / 1000);
                bntRequest.setText((lastSec > 9 ? lastSec + "" : "0" + lastSec) + "s");
                // The runnable reposts itself every second until the elapsed branch above ends it.
                handler.postDelayed(this, 1000);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
