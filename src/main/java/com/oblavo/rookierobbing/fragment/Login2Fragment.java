/*
 * Runs a phone-and-password login screen. When the view is built it reads the device token from
 * PonyContext, and if that is empty it polls every 3.5 s until onDestroy. The eye button toggles
 * whether the password is shown. Login checks the input, posts phone, password and token, and on a
 * "0" status saves the user and a signed token, then opens MainActivity. Two other buttons open
 * the register screen and the change-password screen.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.MainActivity;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.ModifyPasswordActivity;
import com.oblavo.rookierobbing.activity.RegisterActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.JwtToken;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.oblavo.rookierobbing.utils.SystemUtil;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class Login2Fragment extends BaseFragment {
    @Bind(R.id.ed_phone)
    EditText edPhone;
    @Bind(R.id.ed_password)
    EditText edPassword;
    @Bind(R.id.bnt_open_pwds)
    ImageButton bntOpenPwds;

    private SweetAlertDialog dialog;
    /**
     * Starts false. Each tap on bntOpenPwds flips it, and it picks both the password
     * transformation and the icon.
     */
    boolean showPwd;

    /**
     * Sent with the login request. It stays empty until PonyContext reports a token.
     */
    private String deviceToken = "";

    final Handler handler = new Handler();

    /**
     * Reposts itself every 3500 ms whether or not a token was found, so it keeps refreshing
     * deviceToken until onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            deviceToken = PonyContext.context().getDeviceToken();
            handler.postDelayed(runnable, 3500);// 打开定时器，执行操作
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_login_2, container, false);
        // Must run before onViewClicked touches edPhone, edPassword or bntOpenPwds.
        ButterKnife.bind(this, view);
        deviceToken = PonyContext.context().getDeviceToken();
        // The poll starts only when no token was available when the view was built.
        if(deviceToken.isEmpty()) handler.post(runnable);
        return view;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @OnClick({R.id.bnt_open_pwds, R.id.bnt_login, R.id.bnt_register, R.id.bnt_find_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bnt_open_pwds:
                showPwd = !showPwd;
                // When showPwd is true, HideReturnsTransformationMethod shows the text as typed.
                // When it is false, PasswordTransformationMethod masks it. The icon on the next
                // line is switched to match.
                edPassword.setTransformationMethod(showPwd ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                bntOpenPwds.setImageResource(showPwd ? R.mipmap.ic_bnt_open_pwds : R.mipmap.ic_bnt_close_pwds);
                break;
            case R.id.bnt_login:
                // Declared final so the network callbacks below can capture them.
                final String phone = readTxt(edPhone);
                // The phone needs 11 or more characters and must start with "1". "13800138000"
                // passes, "23800138000" fails on its first character, and "1380013800" fails on
                // length.
                if (StringUtils.isEmpty(phone) || phone.length() < 11 || !phone.substring(0, 1).equals("1")) {
                    showTxt("请输入正确的手机号码");
                    return;
                }
                final String password = readTxt(edPassword);
                // Only length is checked: "12345" is rejected with the h_pwd string, and "123456"
                // passes.
                if (password.length() < 6) {
                    showTxt(getString(R.string.h_pwd));
                    return;
                }
                Util.hideVirtualKeyPad(getActivity(), edPhone);

                // Kept in a field so both callbacks can close it.
                dialog = new SweetAlertDialog(getActivity());
                dialog.setTitleText("请稍候...");
                dialog.show();
                OkHttpUtils
                        .post()
                        .url(Network.netWorks)
                        .headers(HeaderParams.login(phone, password,deviceToken))
                        .params(Params.login(phone, password,deviceToken))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (getActivity() != null) showTxt("网络错误！"); // the screen may be gone by then
                                dialog.cancel();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The dialog is closed first, so it closes on every reply,
                                // including one that fails to parse.
                                dialog.cancel();
	                            try{
	                            	 JSONObject jsonObject = new JSONObject(response);
			                        String status = jsonObject.getString("status");
			                        String msg = jsonObject.getString("msg");
			                        // An error reply may come without "data"; its msg is shown.
			                        String data = jsonObject.optString("data");
			                        Gson gson = new Gson();
			                        if (status.equals("0")) {
			                            // A "data" value that is not an object throws here. The
			                            // generic handler below catches it.
			                            Map<String, String> signmap=gson.fromJson(data,Map.class);
			                            
			                            // data is parsed a second time, into a typed UserBeans.
			                            // The raw map from the line above is what gets signed.
			                            UserBeans userBeans = gson.fromJson(data, new TypeToken<UserBeans>() {
                                        }.getType());
				                        // The user and token are saved before navigation. When the
				                        // bean is null, nothing is saved and the screen stays
				                        // open.
				                        if (userBeans != null) {
				                            PonyContext.context().save(userBeans);
					                       
					                        // The token is a JWT over the data map, keyed with the
					                        // MD5 of the user's security key.
					                        String mapstr= JwtToken.createJWT(signmap, SystemUtil.MD5(userBeans.getSecurity_key()));
					                        PonyContext.context().saveToken(mapstr);
					                        // The "_version" flag marks an earlier successful
					                        // login. While getBoolean reports false, the flag is
					                        // set and MainActivity gets isFirst "1"; on later
					                        // logins it gets "2". Either way the login activity is
					                        // finished.
					                        if(!SharePreferce.getInstance(getActivity()).getBoolean("_version")){
                                                SharePreferce.getInstance(getActivity()).setCache("_version",true);
                                                NextActivityRequest.with(getActivity(), MainActivity.class)
                                                        .put("isFirst","1").go();
                                                getActivity().finish();
                                            }else{
                                                NextActivityRequest.with(getActivity(), MainActivity.class)
                                                        .put("isFirst","2").go();
                                                getActivity().finish();
                                            }
				                        }
			                        } else {
			                            showTxt(msg);
			                        }
	                            } catch (JSONException e) {
	                                // Malformed JSON or a missing "status" or "msg" lands here,
	                                // and the error text is shown only while the fragment still
	                                // has an activity.
	                                e.printStackTrace();
	                                if (getActivity() != null) showTxt("网络错误！");
	                            } catch (Exception e){
	                            	e.printStackTrace();
	                            	if (getActivity() != null) showTxt("网络错误！");
	                            }
                               
                            }
                        });
                break;
            case R.id.bnt_register:
                // navigationTo is a BaseFragment helper that opens the given activity.
                navigationTo(RegisterActivity.class);
                break;
            case R.id.bnt_find_pwd:
                navigationTo(ModifyPasswordActivity.class);
                break;
            default:
                break;
        }
    }


}
