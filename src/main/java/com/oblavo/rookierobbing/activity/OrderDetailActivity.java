/*
 * Shows the details of one order fetched from the server and lets the user phone the applicant.
 * onCreate inflates the layout, binds the view fields, shows a wait dialog and calls getHttp with
 * the _gid and _sn values from mBundle. The asynchronous reply is parsed into an OrderDetailBean
 * held in bean, which decides which rows are hidden and what text each view shows. Tapping the
 * phone number reads bean, so it does nothing until a successful reply arrives. Confirming the
 * calling dialog goes through callPhone, which either starts the call or offers this app's system
 * settings page when call permission is missing.
 */
package com.oblavo.rookierobbing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.OrderDetailBean;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.TimeUtil;
import com.oblavo.rookierobbing.widget.PopupDialog4;
import com.oblavo.rookierobbing.widget.PopupOrderCallingDialog;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseWithTopBarActivity, which supplies the top bar setters, showTxt and mBundle used
 * below.
 */
public class OrderDetailActivity extends BaseWithTopBarActivity {

    /**
     * Bound fields are package-private rather than private because the ViewBinder in this package
     * assigns them directly; making one private would stop that class compiling.
     */
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_consumption_type)
    TextView txtConsumptionType;
    @Bind(R.id.txt_apply_time)
    TextView txtApplyTime;
    @Bind(R.id.txt_amount)
    TextView txtAmount;
    @Bind(R.id.txt_deadline)
    TextView txtDeadline;
    @Bind(R.id.txt_phone_number)
    TextView txtPhoneNumber;


    @Bind(R.id.item_city_txt)
    TextView itemCityTxt;

    @Bind(R.id.item_culture_txt)
    TextView itemCultureTxt;

    @Bind(R.id.item_prefession_txt)
    TextView itemPrefessionTxt;

    @Bind(R.id.txt_income)
    TextView txtIncome;

    @Bind(R.id.txt_income_type)
    TextView txtIncomeType;

    @Bind(R.id.txt_security)
    TextView txtSecurity;

    @Bind(R.id.txt_wages)
    TextView txtWages;

    @Bind(R.id.txt_card_limit)
    TextView txtCardLimit;

    @Bind(R.id.txt_house)
    TextView txtHouse;

    @Bind(R.id.txt_car)
    TextView txtCar;

    @Bind(R.id.txt_successful_loan)
    TextView txtSuccessfulLoan;

    @Bind(R.id.txt_insurance)
    TextView txtInsurance;

    @Bind(R.id.txt_weilidai_amount)
    TextView txtWeilidaiAmount;

    @Bind(R.id.txt_order_id)
    TextView txtOrderId;
    @Bind(R.id.txt_pay_time)
    TextView txtPayTime;
    @Bind(R.id.txt_order_state)
    TextView txtOrderState;
    @Bind(R.id.txt_order_type)
    TextView txtOrderType;
    @Bind(R.id.txt_order_price)
    TextView txtOrderPrice;

    @Bind(R.id.item_age)
    TextView itemAge;
    /**
     * The age row is only ever made visible, and only when the age string is non-empty; otherwise
     * it keeps the visibility set in the layout.
     */
    @Bind(R.id.layout_age)
    LinearLayout layoutAge;
    @Bind(R.id.txt_remark)
    TextView txtRemark;

    /**
     * Each LinearLayout row wraps one value. The response handler hides a row when its value is
     * empty or equals "未知" (unknown), while the TextView inside it still receives the text.
     */
    @Bind(R.id.layout_city)
    LinearLayout layoutCity;
    @Bind(R.id.layout_culture)
    LinearLayout layoutCulture;
    @Bind(R.id.layout_prefession)
    LinearLayout layoutPrefession;
    @Bind(R.id.layout_income)
    LinearLayout layoutIncome;
    @Bind(R.id.layout_income_type)
    LinearLayout layoutIncomeType;
    @Bind(R.id.layout_security)
    LinearLayout layoutSecurity;
    @Bind(R.id.layout_wages)
    LinearLayout layoutWages;
    @Bind(R.id.layout_card_limit)
    LinearLayout layoutCardLimit;
    @Bind(R.id.layout_house)
    LinearLayout layoutHouse;
    @Bind(R.id.layout_car)
    LinearLayout layoutCar;
    @Bind(R.id.layout_successful_loan)
    LinearLayout layoutSuccessfulLoan;
    @Bind(R.id.layout_insurance)
    LinearLayout layoutInsurance;
    @Bind(R.id.layout_weilidai_amount)
    LinearLayout layoutWeilidaiAmount;
    @Bind(R.id.layout_remark)
    LinearLayout layoutRemark;

    /**
     * Badge shown only when the order's level is "1".
     */
    @Bind(R.id.high_quality)
    TextView highQuality;

    /**
     * Wait dialog shown in onCreate and cancelled in both network callbacks, so it closes whether
     * the request fails or succeeds.
     */
    private SweetAlertDialog dialog;
    /**
     * Null until a reply with status "0" is parsed; onViewClicked and the call confirm listener
     * both read it.
     */
    private OrderDetailBean bean;
    /**
     * Replaced with a new instance on each callPhone call that finds the permission missing; its
     * confirm listener dismisses it through this field.
     */
    private PopupDialog4 noticeDialog;
    /**
     * Replaced with a new instance on each tap on the phone number.
     */
    private PopupOrderCallingDialog callingDialog;

    @Bind(R.id.txt_credit_record)
    TextView txtCreditRecord;
    @Bind(R.id.layout_credit_record)
    LinearLayout layoutCreditRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // The title "订单详情" means order details, and the left text "返回" means back.
        setTitleText("订单详情");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        // Shown before the request starts, so "请稍候..." (please wait) stays up until a callback
        // cancels it.
        dialog = new SweetAlertDialog(this);
        dialog.setTitleText("请稍候...");
        dialog.show();
        // Must run after ButterKnife.bind, because the callbacks write to the bound views.
        getHttp(mBundle.findString("_gid"), mBundle.findString("_sn"));
    }


    /**
     * Sends gid and sn to Network.netWorks in a POST request, both in the headers built by
     * HeaderParams and in the form params built by Params, and handles the string reply. Each call
     * creates a new request, and a successful reply overwrites bean.
     */
    protected void getHttp(String gid, String sn) {
        OkHttpUtils
                .post().url(Network.netWorks)
                .headers(HeaderParams.myorderdetail(gid, sn))
                .params(Params.myorderdetail(gid, sn)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only "网络错误" (network error) is shown. bean is left as it was, so if
                // the first load fails, phone taps do nothing.
                showTxt("网络错误");
                dialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                // Cancelled before parsing, so the dialog closes even when the JSON is malformed.
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is absent. A reply missing either
                    // status or msg therefore skips all view updates, and the catch below only
                    // logs it.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Only status "0" is treated as success; any other value shows the server's
                    // msg instead.
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        String jsonData = jsonObject.getJSONObject("data").toString();
                        // Gson maps the data object's keys onto OrderDetailBean's fields, and the
                        // result replaces bean.
                        bean = gson.fromJson(jsonData, new TypeToken<OrderDetailBean>() {
                        }.getType());

                        // The remark row is the only one set both ways: hidden when empty, shown
                        // with its text otherwise.
                        if (bean.getRemark().isEmpty()) {//备注
                            layoutRemark.setVisibility(View.GONE);
                        } else {
                            layoutRemark.setVisibility(View.VISIBLE);
                            txtRemark.setText(bean.getRemark());
                        }
                        if (!bean.getAge().isEmpty()) {
                            itemAge.setText(bean.getAge() + "岁");
                            layoutAge.setVisibility(View.VISIBLE);
                        }
                        // Each optional row below is hidden when its value is empty or equals "未知"
                        // (unknown). Rows are never re-shown here, so otherwise the layout's
                        // default visibility applies.
                        if (bean.getCity_name().isEmpty() || "未知".equals(bean.getCity_name()))
                            layoutCity.setVisibility(View.GONE);
                        if (bean.getCulture_name().isEmpty() || "未知".equals(bean.getCulture_name()))
                            layoutCulture.setVisibility(View.GONE);
                        if (bean.getProfession_name().isEmpty() || "未知".equals(bean.getProfession_name()))
                            layoutPrefession.setVisibility(View.GONE);
                        if (bean.getIncome_name().isEmpty() || "未知".equals(bean.getIncome_name()))
                            layoutIncome.setVisibility(View.GONE);
                        if (bean.getIncomefrom_name().isEmpty() || "未知".equals(bean.getIncomefrom_name()))
                            layoutIncomeType.setVisibility(View.GONE);

                        if (bean.getSecurity_name().isEmpty() || "未知".equals(bean.getSecurity_name()))
                            layoutSecurity.setVisibility(View.GONE);
                        if (bean.getFund_name().isEmpty() || "未知".equals(bean.getFund_name()))
                            layoutWages.setVisibility(View.GONE);

                        if (bean.getCreditlimit_name().isEmpty() || "未知".equals(bean.getCreditlimit_name()))
                            layoutCardLimit.setVisibility(View.GONE);
                        if (bean.getHouse_name().isEmpty() || "未知".equals(bean.getHouse_name()))
                            layoutHouse.setVisibility(View.GONE);
                        if (bean.getCar_name().isEmpty() || "未知".equals(bean.getCar_name()))
                            layoutCar.setVisibility(View.GONE);

                        if (bean.getLoan_state().isEmpty() || "未知".equals(bean.getLoan_state()))
                            layoutSuccessfulLoan.setVisibility(View.GONE);
                        if (bean.getInsurance_name().isEmpty() || "未知".equals(bean.getInsurance_name()))
                            layoutInsurance.setVisibility(View.GONE);
                        if (bean.getWelidai_name().isEmpty() || "未知".equals(bean.getWelidai_name()))
                            layoutWeilidaiAmount.setVisibility(View.GONE);

                        if (bean.getCreditrecord_name().isEmpty() || "未知".equals(bean.getCreditrecord_name()))
                            layoutCreditRecord.setVisibility(View.GONE);

                        // Only level "1" shows the badge; any other value leaves the layout's
                        // default.
                        if ("1".equals(bean.getLevel())) {
                            highQuality.setVisibility(View.VISIBLE);
                        }

                        txtName.setText(bean.getUsername());
                        txtConsumptionType.setText(bean.getLoan_use());
                        // create_time must be a decimal integer string that fits in an int; for
                        // example "1500000000" is under Integer.MAX_VALUE 2147483647. A
                        // non-numeric or larger value throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        txtApplyTime.setText("申请时间  " + TimeUtil.timeLongdateDay(Integer.parseInt(bean.getCreate_time())));
                        // The amount is shown in units of ten thousand yuan, so "5" becomes "5万元".
                        txtAmount.setText(bean.getLoan_amount() + "万元");
                        txtDeadline.setText(bean.getLoan_length());
                        txtPhoneNumber.setText(bean.getMobile());


                        itemCityTxt.setText(bean.getCity_name());
                        itemCultureTxt.setText(bean.getCulture_name());
                        itemPrefessionTxt.setText(bean.getProfession_name());


                        txtIncome.setText(bean.getIncome_name());
                        txtIncomeType.setText(bean.getIncomefrom_name());
                        txtSecurity.setText(bean.getSecurity_name());
                        txtWages.setText(bean.getFund_name());

                        txtCardLimit.setText(bean.getCreditlimit_name());
                        txtHouse.setText(bean.getHouse_name());
                        txtCar.setText(bean.getCar_name());

                        txtSuccessfulLoan.setText(bean.getLoan_state());
                        txtInsurance.setText(bean.getInsurance_name());
                        txtWeilidaiAmount.setText(bean.getWelidai_name());

                        txtOrderId.setText(bean.getOrder_sn());
                        txtPayTime.setText(bean.getOrder_time());
                        txtCreditRecord.setText(bean.getCreditrecord_name());
                        // Status codes map to labels: "1" and "5" both show 已支付 (paid), "2" shows
                        // 审核中 (under review), "3" shows 已退单 (order returned), and "4" shows 退单失败
                        // (return failed). Any other code leaves the view's previous text.
                        if (bean.getOrder_status().equals("1") || bean.getOrder_status().equals("5")) {
                            txtOrderState.setText("已支付");
                        } else if (bean.getOrder_status().equals("2")) {
                            txtOrderState.setText("审核中");
                        } else if (bean.getOrder_status().equals("3")) {
                            txtOrderState.setText("已退单");
                        } else if (bean.getOrder_status().equals("4")) {
                            txtOrderState.setText("退单失败");
                        }
                        txtOrderType.setText(bean.getOrder_type());
                        txtOrderPrice.setText(bean.getOrder_amount());
                    } else
                        showTxt(msg);
                } catch (JSONException e) {
                    // The failure is only logged; views filled before the exception keep their new
                    // values.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads bean, which is set only after a successful detail response; until then a tap does nothing.
     */
    @OnClick({R.id.txt_phone_number})
    public void onViewClicked(View view) {
        if (bean == null) return;
        switch (view.getId()) {
            case R.id.txt_phone_number:
                // Builds a fresh dialog on each tap, showing the order's channel name.
                callingDialog = new PopupOrderCallingDialog(this, null, bean.getChannel_name());
                callingDialog.initCallingStyles();
                callingDialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the mobile number from bean when confirm is tapped, not when the
                        // dialog was built.
                        callPhone(bean.getMobile());
                    }
                });
                if (!callingDialog.isShow()) {
                    callingDialog.onShow();
                }
                break;
        }
    }

    /**
     * 拨打电话，没有打电话权限时提示并跳转到应用设置页
     */
    private void callPhone(String phoneNum) {
        // ACTION_CALL places the call directly, without the dialer's confirmation step. The intent
        // is built first but only started once the permission check passes.
        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        // No runtime permission request is made here; when CALL_PHONE is not granted, the user is
        // offered the settings page instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            noticeDialog = new PopupDialog4(this, null);
            noticeDialog.initNoticeStyle();
            noticeDialog.setConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent();
                    // NEW_TASK opens the settings screen in its own task.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The two conditions cover every SDK level, so exactly one branch sets the
                    // action. API 9 and above use the standard app details screen, addressed by a
                    // package: URI for this app.
                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        // Lower levels target the settings app's details activity by class name
                        // and pass the package name in an extra.
                        localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(localIntent);
                    // Dismissed after the settings screen is launched, so the prompt is gone when
                    // the user returns.
                    noticeDialog.onDismiss();
                }
            });
            if (!noticeDialog.isShow()) {
                noticeDialog.onShow();
            }
            // Returning here keeps the call intent from starting without the permission, which
            // would throw SecurityException.
            return;
        }
        // Reached only with CALL_PHONE granted.
        startActivity(intentPhone);
    }

}
