/*
 * Runs a phone-number login screen that signs in with an SMS code. When the view is built, it
 * reads the device token from PonyContext and polls again every 3.5 s while it started empty. The
 * request-code button checks the phone and posts a sendsms request; a "0" status starts a
 * 60-second countdown on that button. The login button posts phone, code and device token. On
 * success it opens MainActivity, records an analytics event, and stores the user and a signed
 * token. Two other views open a titled web page in WebViewActivity.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.MainActivity;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.WebViewActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.JwtToken;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.oblavo.rookierobbing.utils.SystemUtil;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class Login1Fragment extends BaseFragment {

    @Bind(R.id.ed_phone)
    EditText edPhone;
    @Bind(R.id.ed_code)
    EditText edCode;
    @Bind(R.id.bnt_request_code)
    Button bntRequestCode;

    /**
     * Set by both the request-code and login branches; the callbacks read it later.
     */
    String phone;
    /**
     * Time the code was sent, in ms. The countdown runnable measures elapsed time from it.
     */
    long startTime;
    /**
     * Drives the countdown; tokenHandler below drives the device-token poll.
     */
    final Handler handler = new Handler();
    final Handler tokenHandler = new Handler();

    /**
     * Sent with the login request. It stays empty until PonyContext reports a token.
     */
    private String deviceToken = "";
    private SweetAlertDialog dialog;

    /**
     * Countdown length in milliseconds: 60,000, that is 60 s.
     */
    public static final int TIMEOUT = 1000 * 60;

    /**
     * Reposts itself every 3500 ms without checking the result, so once started it keeps
     * refreshing deviceToken until onDestroy removes it.
     */
    private Runnable tokenPoll = new Runnable() {
        public void run() {
            deviceToken = PonyContext.context().getDeviceToken();
            tokenHandler.postDelayed(tokenPoll, 3500);// 打开定时器，执行操作
        }
    };

    /**
     * Each run compares elapsed time against TIMEOUT. Example: 12,300 ms after startTime, seconds
     * = (60000 - 12300) / 1000 = 47, shown as "47s". At 55,500 ms, 4500 / 1000 = 4 is padded to
     * "04s". It reposts itself every second until 60,000 ms have passed. Then it makes the button
     * clickable again, restores its label and stops.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            long nowTime = System.currentTimeMillis() - startTime;
            if (nowTime >= TIMEOUT) {
                bntRequestCode.setClickable(true);
                bntRequestCode.setText("获取验证码");
            } else {
                // Keeps the button unclickable for the whole countdown, so no second code request
                // can start.
                bntRequestCode.setClickable(false);
                int seconds = (int) ((TIMEOUT - nowTime) / 1000);
                String secondsStr = seconds > 9 ? String.valueOf(seconds) : "0" + seconds;
                bntRequestCode.setText(secondsStr + "s");
                handler.postDelayed(this, 1000);// 打开定时器，执行操作
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_login_1, container, false);
        // Must run before the click handlers use edPhone, edCode or bntRequestCode.
        ButterKnife.bind(this, view);
        deviceToken = PonyContext.context().getDeviceToken();
        // The poll starts only when no token was available when the view was built.
        if(deviceToken.isEmpty()) tokenHandler.post(tokenPoll);
        return view;
    }

    @Override
    public void onDestroy() {
        // tokenPoll never stops on its own, so without this the poll would outlive the fragment.
        tokenHandler.removeCallbacks(tokenPoll);
        super.onDestroy();
    }

    @OnClick({R.id.bnt_request_code, R.id.bnt_login,R.id.customer_service,R.id.registration_agreement})
    public void onViewClicked(View view) {
        // Picks the action by the clicked view's id. All four ids share this one handler.
        switch (view.getId()) {
            case R.id.bnt_request_code:
                phone = readTxt(edPhone);
                // Only emptiness and a minimum of 11 characters are checked. "1380013800" (10
                // characters) is rejected, and any 11-character text passes.
                if (StringUtils.isEmpty(phone) || phone.length() < 11) {
                    showTxt("请输入正确的手机号码");
                    return;
                }

                // Both the headers and the form params are built from the phone number, and both
                // go to the same Network.netWorks endpoint.
                OkHttpUtils
                        .post()
                        .url(Network.netWorks)
                        .headers(HeaderParams.sendsms(phone))
                        .params(Params.sendsms(phone))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showTxt("网络错误！");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // "status" and "msg" must both be present. A missing key throws
                                // JSONException, which is only printed, so the user sees no
                                // message.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    if (status.equals("0")) {
                                        showTxt("验证码已经发送，请注意查收");
                                        // startTime has to be set before the runnable is posted,
                                        // because its first run, at once, computes elapsed time
                                        // from it and disables the button.
                                        startTime = System.currentTimeMillis();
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
            case R.id.bnt_login:
                phone = readTxt(edPhone);
                if (StringUtils.isEmpty(phone) || phone.length() < 11) {
                    showTxt("请输入正确的手机号码");
                    return;
                }
                // The SMS code only has to be non-empty. Its length and digits are not checked.
                String msgCode = readTxt(edCode);
                if (StringUtils.isEmpty(msgCode)) {
                    showTxt("请输入短信验证码");
                    return;
                }
                Util.hideVirtualKeyPad(getActivity(), edPhone);

                // Kept in a field so both network callbacks can close it.
                dialog = new SweetAlertDialog(getActivity());
                dialog.setTitleText("请稍候...");
                dialog.show();
                OkHttpUtils
                        .post()
                        .url(Network.netWorks)
                        .headers(HeaderParams.smslogin(phone,msgCode,"1",deviceToken))
                        .params(Params.smslogin(phone,msgCode,"1",deviceToken))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showTxt("网络错误！");
                                dialog.cancel();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The dialog is closed before parsing, so it also closes when the
                                // reply is not valid JSON.
                                dialog.cancel();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    // "data" is read with getString before status is checked, so
                                    // any reply without it ends in the catch, and its msg is not
                                    // shown.
                                    String data = jsonObject.getString("data");
                                    if (status.equals("0")) {
                                        Gson gson = new Gson();
                                        // The same data text is parsed twice: once into a
                                        // UserBeans and once into a raw map. The map is later
                                        // signed into the stored token.
                                        UserBeans userBeans = gson.fromJson(data, new TypeToken<UserBeans>() {}.getType());
                                        Map<String, String> signmap=gson.fromJson(data,Map.class);
                                        // The "_version" flag marks whether a login has already
                                        // succeeded here. While getBoolean reports false, the flag
                                        // is set and MainActivity gets isFirst "1"; on later
                                        // logins it gets "2".
                                        if(!SharePreferce.getInstance(getActivity()).getBoolean("_version")){
                                            SharePreferce.getInstance(getActivity()).setCache("_version",true);
                                            NextActivityRequest.with(getActivity(), MainActivity.class)
                                                    .put("isFirst","1").go();
                                            // The host activity is finished right after
                                            // MainActivity is launched, so the login screen leaves
                                            // the back stack.
                                            getActivity().finish();
                                        }else{
                                            NextActivityRequest.with(getActivity(), MainActivity.class)
                                                    .put("isFirst","2").go();
                                            getActivity().finish();
                                        }
                                        // Sends the "dl" analytics event with the phone number.
                                        // Any exception here is printed and swallowed, so it
                                        // cannot stop the user and token from being saved below.
                                        try {
                                            Map mMap = new HashMap();
                                            mMap.put("phone", phone);
                                            MobclickAgent.onEvent(getActivity(), "dl", mMap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // This runs after MainActivity was launched. The token is
                                        // a JWT over the data map, keyed with the MD5 of the
                                        // user's security key.
                                        if (userBeans != null) {
                                            PonyContext.context().save(userBeans);
                                            String mapstr= JwtToken.createJWT(signmap, SystemUtil.MD5(userBeans.getSecurity_key()));
                                            PonyContext.context().saveToken(mapstr);
                                        }
                                    } else {
                                        showTxt(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.registration_agreement:
                // Opens the web page with a title extra, which WebViewActivity reads together with
                // the url.
                NextActivityRequest.with(getActivity(), WebViewActivity.class)
                        .put("url", "http://h5.eqxiu.com/ls/GFI49XXs")
                        .put("title", "注册协议")
                        .go();
                break;
            case R.id.customer_service:
                NextActivityRequest.with(getActivity(), WebViewActivity.class)
                        .put("url", "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID#/")
                        .put("title", "在线客服")
                        .go();
                break;
            default:
        }
    }
}
