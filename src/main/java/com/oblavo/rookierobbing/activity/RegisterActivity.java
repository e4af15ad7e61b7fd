/*
 * Registers a new account from a phone number, password and SMS code. The request-code button asks
 * the server to text a code and, on success, starts a 60-second countdown that disables and
 * relabels the button; the register button checks all three fields, sends them with the device
 * token and, on success, saves the returned user data and a signed token before closing. Two
 * main-thread Handlers share state with the click handler: one reruns the countdown each second
 * from startTime, the other polls for a device token while none is known. Other buttons toggle
 * password visibility or open login, agreement and customer-service screens.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.JwtToken;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SystemUtil;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseWithTopBarActivity {

    @Bind(R.id.ed_phone)
    EditText edPhone;//输入手机号
    @Bind(R.id.ed_password)
    EditText edPassword;//输入密码
    @Bind(R.id.ed_code)
    EditText edCode;//验证码
    @Bind(R.id.bnt_open_pwd)
    ImageButton bntOpenPwd;//显示密码按钮
    @Bind(R.id.bnt_request_code)
    Button bntRequest;//获取验证码按钮
    /**
     * Empty until PonyContext supplies one; tokenPoll overwrites it, and registration sends
     * whatever value it holds at that moment, which may still be empty.
     */
    private String deviceToken;
    String phone;
    /**
     * False at start, so the password field begins masked; each toggle click flips it.
     */
    boolean showPwd;
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setTitleText("注册");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
        // If no device token is available yet, start polling. tokenPoll rereads it every 3.5 s
        // until one arrives, so registration sends it.
        deviceToken = PonyContext.context().getDeviceToken();
        if (deviceToken.isEmpty()) {
            tokenHandler.post(tokenPoll);
        }
    }

    @OnClick({R.id.bnt_register, R.id.bnt_protocol, R.id.bnt_request_code, R.id.bnt_open_pwd,R.id.bnt_login,R.id.customer_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bnt_login:
                // Opens login and finishes this screen.
                navigationToWithFinish(LoginActivity.class);
                break;
            case R.id.customer_service:
                NextActivityRequest.with(this, WebViewActivity.class)
                        .put("url", "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID#/")
                        .put("title", "在线客服")
                        .go();
                break;
            case R.id.bnt_request_code://获取验证码
                phone = readTxt(edPhone);
                // Accepts input of at least 11 characters starting with 1, e.g. 12345678901 passes
                // while 22345678901 and 1234567 fail; the length test runs before substring, so
                // substring(0,1) always has a character to read.
                if (StringUtils.isEmpty(phone) || phone.length()<11 || ! phone.substring(0,1).equals("1")){
                    showTxt("请输入正确的手机号码");
                    return;
                }
                //---------------获取短信验证码
                OkHttpUtils
                .post()//
                .url(Network.netWorks)//
                .headers(HeaderParams.sendsms(phone))
                .params(Params.sendsms(phone))//
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            if (status.equals("0")) {//获取短信验证码
                                showTxt("验证码已经发送，请注意查收");
                                // startTime ties the countdown to wall-clock time, so late ticks
                                // still show the right remaining seconds.
                                startTime = System.currentTimeMillis();
                                handler.removeCallbacks(runnable); // one countdown, restarted by a second send
                                handler.post(runnable);
                            } else {
                                // A non-zero status shows the server's msg and leaves the button
                                // usable.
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
                if (showPwd) {
                    // HideReturnsTransformationMethod shows the text plainly;
                    // PasswordTransformationMethod masks it again.
                    edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The icon follows showPwd, so it always matches the current state.
                bntOpenPwd.setImageResource(showPwd ? R.mipmap.ic_bnt_open_pwds : R.mipmap.ic_bnt_close_pwds);



                break;
            case R.id.bnt_register://注册
                phone   = readTxt(edPhone);
                if (StringUtils.isEmpty(phone) || phone.length()<11 || ! phone.substring(0,1).equals("1")){
                    showTxt("请输入正确的手机号码");
                    return;
                }
                String password = readTxt(edPassword);
                // Fewer than 6 characters is refused, e.g. 12345 fails and 123456 passes; the
                // message comes from string resource h_pwd.
                if (password.length()<6){
                    showTxt(getString(R.string.h_pwd));
                    return;
                }
                String code = readTxt(edCode);
                if (StringUtils.isEmpty(code)){
                    showTxt("请输入短信验证码");
                    return;
                }

                // The dialog is created only after all three checks pass, and both callbacks
                // cancel it.
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("请稍候...");
                dialog.show();
                OkHttpUtils
                        .post()//
                        .url(Network.netWorks)//
                        .headers(HeaderParams.userRegister(phone, code, password, "1",deviceToken))
                        .params(Params.userRegister(phone, code, password, "1",deviceToken))//
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showTxt("网络错误！");
                                dialog.cancel();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // getString throws when a key is absent, so a reply lacking
                                // status, msg or data lands in the catch and is only logged, with
                                // the dialog already closed.
                                dialog.cancel();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    String data = jsonObject.getString("data");
                                    if (status.equals("0")) {
                                        Gson gson =new Gson();
                                        // data is parsed twice: into UserBeans for storage and
                                        // into a plain Map that becomes the JWT claims.
                                        UserBeans mUserData = gson.fromJson(data,new TypeToken<UserBeans>(){}.getType());
                                        Map<String,Object> mapper = gson.fromJson(data, Map.class);
                                        if (mUserData != null) {
                                            PonyContext.context().save(mUserData);
                                            // The token is signed with the MD5 of the user's
                                            // security key and is saved only when UserBeans
                                            // parsing gave an object.
                                            String token = JwtToken.createJWT(mapper, SystemUtil.MD5(mUserData.getSecurity_key()));
                                            PonyContext.context().saveToken(token);
                                        }
                                        // The success toast and finish happen even when no user
                                        // object was parsed.
                                        showTxt("恭喜你，注册成功");
                                        finish();
                                    } else {
                                        showTxt(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });




                break;
            case R.id.bnt_protocol://阅读注册协议
                NextActivityRequest.with(this, WebViewActivity.class)
                        .put("url",  "http://h5.eqxiu.com/ls/GFI49XXs")
                        .put("title", "注册协议")
                        .go();
                break;
        }
    }

    /**
     * Set when a code is sent; runnable measures elapsed time from it.
     */
    long startTime;
    /**
     * handler drives the countdown and tokenHandler the token polling. Both are created with the
     * activity, so their runnables run on the main thread and may touch views.
     */
    final android.os.Handler handler = new android.os.Handler();
    final android.os.Handler tokenHandler = new android.os.Handler();


    // 设备令牌为空时每3.5秒重新读取一次
    private Runnable tokenPoll = new Runnable() {
        @Override
        public void run() {
            deviceToken = PonyContext.context().getDeviceToken();
            // Rescheduling stops as soon as a non-empty token is read; onDestroy removes any
            // pending run.
            if (deviceToken.isEmpty()) tokenHandler.postDelayed(tokenPoll, 3500);
        }
    };

    // 验证码按钮的60秒倒计时
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            // Once 60000 ms have passed the button is enabled and relabelled, and no further tick
            // is posted.
            if (elapsed >= 60 * 1000) {
                bntRequest.setClickable(true);
                bntRequest.setText("获取验证码");
            } else {
                bntRequest.setClickable(false);
                // Remaining seconds are truncated and zero-padded to two digits: elapsed 52300 ms
                // gives 7700 / 1000 = 7, shown as 07s, and elapsed 0 gives 60s.
                int lastSec = (int) ((60 * 1000 - elapsed) / 1000);
                String lastSecStr = lastSec > 9 ? String.valueOf(lastSec) : "0" + lastSec;
                bntRequest.setText(lastSecStr + "s");
                // Reposting every second keeps the countdown going until the branch above ends it.
                handler.postDelayed(runnable, 1000);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending token poll so it does not run after the activity is destroyed.
        tokenHandler.removeCallbacks(tokenPoll);
    }

}
