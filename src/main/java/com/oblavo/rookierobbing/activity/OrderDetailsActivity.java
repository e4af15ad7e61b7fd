/*
 * Shows one order's details. onCreate reads gid and sn from the launching bundle, shows a wait
 * dialog and calls getHttp, which parses the response into bean, copies it into the bound views
 * and hides optional rows whose value is empty or 未知. Three clickable views then act on bean
 * through onViewClicked: looking confirms a request through getLookingPhone, refundRule confirms a
 * refund through getApplicationRefund, and calling fetches a number through getPhoneNumber, which
 * callPhone may dial. Every request posts to Network.netWorks and expects JSON with status and
 * msg, where status "0" means success. bean and the replaceable waitDialog are the state these
 * steps share.
 */
package com.oblavo.rookierobbing.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.OrderDetailBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.widget.PopupDialog3;
import com.oblavo.rookierobbing.widget.PopupDialog4;
import com.oblavo.rookierobbing.widget.PopupDialog5;
import com.oblavo.rookierobbing.widget.PopupOrderCallingDialog;
import com.oblavo.rookierobbing.widget.RulePopupDialog;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The top-bar setters, mBundle and showTxt used below are inherited from BaseWithTopBarActivity.
 */
public class OrderDetailsActivity extends BaseWithTopBarActivity {


    /**
     * These fields are filled by OrderDetailsActivity$$ViewBinder right after setContentView and
     * set back to null on unbind. They are package-private so that binder can assign them.
     */
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_consumption_type)
    TextView txtConsumptionType;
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
     * Code only ever makes the age row visible and never hides it, so when the age is empty the
     * row keeps whatever visibility the layout gives it.
     */
    @Bind(R.id.layout_age)
    LinearLayout layoutAge;
    @Bind(R.id.txt_remark)
    TextView txtRemark;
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
    @Bind(R.id.txt_credit_record)
    TextView txtCreditRecord;
    @Bind(R.id.layout_credit_record)
    LinearLayout layoutCreditRecord;
    /**
     * looking, refundRule and calling are the three views wired to onViewClicked. getHttp hides
     * them or disables them according to the order's state.
     */
    @Bind(R.id.looking)
    ImageView looking;
    @Bind(R.id.refund_rule)
    LinearLayout refundRule;
    @Bind(R.id.calling)
    TextView calling;
    /**
     * gid and sn identify the order. onCreate reads them once, and getLookingPhone reuses them to
     * reopen the order.
     */
    private String gid;
    private String sn;
    /**
     * Each dialog field gets a new instance every time it is used. The fields let a dialog's own
     * listener reach the current instance, as errorDialog and noticeDialog do to dismiss
     * themselves.
     */
    PopupDialog3 dialog;
    PopupDialog4 noticeDialog;
    PopupDialog5 errorDialog;
    SweetAlertDialog waitDialog;
    RulePopupDialog ruleDialog;
    PopupOrderCallingDialog callingDialog;
    /**
     * bean stays null until getHttp parses a successful response. onViewClicked, getLookingPhone,
     * getApplicationRefund and the getPhoneNumber callback all read it.
     */
    OrderDetailBean bean;
    /**
     * Holds the last msg from getPhoneNumber. The calling dialog's confirm listener reads this
     * field only when clicked, so a later getPhoneNumber response changes the number it dials.
     */
    private String msg = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        setTitleText("订单详情");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        // The progress dialog is cancelled in both callbacks of getHttp. Later actions replace
        // waitDialog, so a callback cancels whichever instance the field holds when it runs.
        waitDialog = new SweetAlertDialog(this);
        waitDialog.setTitleText("请稍候...");
        waitDialog.show();
        // The launching bundle must carry _gid and _sn. getLookingPhone puts the same keys when it
        // opens the next screen.
        gid = mBundle.findString("_gid");
        sn = mBundle.findString("_sn");
        getHttp(gid, sn);

    }

    /**
     * Fetches the order detail. Both callbacks cancel waitDialog, so the dialog from onCreate
     * closes on a network failure as well as on any response. A JSONException (a malformed body,
     * or a missing status, msg or data) is only printed, which leaves the views unfilled and bean
     * unchanged.
     */
    protected void getHttp(String gid, String sn) {
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.myorderdetail(gid, sn))
                .params(Params.myorderdetail(gid, sn))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误");
                waitDialog.cancel();
            }


            @Override
            public void onResponse(String response, int id) {
                // The dialog is cancelled before parsing so that it closes even when the body
                // cannot be parsed.
                waitDialog.cancel();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // This local msg shadows the msg field, so a detail response never changes the
                    // number that callPhone dials.
                    String msg = object.getString("msg");
                    if (status.equals("0")) {
                        String data = object.getString("data");
                        Gson gson = new Gson();
                        // data is itself a JSON string, which Gson maps onto OrderDetailBean.
                        bean = gson.fromJson(data, new TypeToken<OrderDetailBean>() {
                        }.getType());
                        if (!bean.getAge().isEmpty()) {
                            itemAge.setText(bean.getAge() + "岁");
                            layoutAge.setVisibility(View.VISIBLE);
                        }
                        if (bean.getRemark().isEmpty()) {
                            layoutRemark.setVisibility(View.GONE);

                        } else {
                            txtRemark.setText(bean.getRemark());
                            layoutRemark.setVisibility(View.VISIBLE);

                        }
                        // Each optional row below is hidden when its value is empty or equals 未知,
                        // and otherwise keeps its layout visibility. Its text is still set further
                        // down even when the row is hidden.
                        if (bean.getCity_name().isEmpty() || "未知".equals(bean.getCity_name())) {
                            layoutCity.setVisibility(View.GONE);

                        }
                        if (bean.getCulture_name().isEmpty() || "未知".equals(bean.getCulture_name())) {
                            layoutCulture.setVisibility(View.GONE);
                        }
                        if (bean.getProfession_name().isEmpty() || "未知".equals(bean.getProfession_name())) {
                            layoutPrefession.setVisibility(View.GONE);

                        }
                        if (bean.getIncome_name().isEmpty() || "未知".equals(bean.getIncome_name())) {
                            layoutIncome.setVisibility(View.GONE);
                        }

                        if (bean.getIncomefrom_name().isEmpty() || "未知".equals(bean.getIncomefrom_name())) {
                            layoutIncomeType.setVisibility(View.GONE);
                        }
                        if (bean.getSecurity_name().isEmpty() || "未知".equals(bean.getSecurity_name())) {
                            layoutSecurity.setVisibility(View.GONE);
                        }
                        if (bean.getFund_name().isEmpty() || "未知".equals(bean.getFund_name())) {
                            layoutWages.setVisibility(View.GONE);
                        }
                        if (bean.getCreditlimit_name().isEmpty() || "未知".equals(bean.getCreditlimit_name())) {
                            layoutCardLimit.setVisibility(View.GONE);
                        }
                        if (bean.getHouse_name().isEmpty() || "未知".equals(bean.getHouse_name())) {
                            layoutHouse.setVisibility(View.GONE);
                        }
                        if (bean.getCar_name().isEmpty() || "未知".equals(bean.getCar_name())) {
                            layoutCar.setVisibility(View.GONE);
                        }
                        if (bean.getLoan_state().isEmpty() || "未知".equals(bean.getLoan_state())) {
                            layoutSuccessfulLoan.setVisibility(View.GONE);
                        }
                        if (bean.getInsurance_name().isEmpty() || "未知".equals(bean.getInsurance_name())) {
                            layoutInsurance.setVisibility(View.GONE);
                        }
                        if (bean.getWelidai_name().isEmpty() || "未知".equals(bean.getWelidai_name())) {
                            layoutWeilidaiAmount.setVisibility(View.GONE);
                        }
                        if (bean.getCreditrecord_name().isEmpty() || "未知".equals(bean.getCreditrecord_name())) {
                            layoutCreditRecord.setVisibility(View.GONE);
                        }
                        txtName.setText(bean.getUsername());
                        txtConsumptionType.setText(bean.getLoan_use());
                        // loan_amount is shown as received, with the 万元 suffix appended.
                        txtAmount.setText(bean.getLoan_amount() + "万元");
                        txtDeadline.setText(bean.getLoan_length());
                        // An order_tao of "1" hides looking and shows the full mobile. Any other
                        // value shows the masked form from toPhone and leaves looking as it is.
                        if ("1".equals(bean.getOrder_tao())) {
                            looking.setVisibility(View.GONE);
                            txtPhoneNumber.setText(bean.getMobile());
                        } else {
                            txtPhoneNumber.setText(toPhone(bean.getMobile()));

                        }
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
                        // Status "1" or "5" shows 已支付. "2" and "3" hide refundRule and make
                        // looking and calling unclickable. "4" shows 退单失败, and any other value
                        // leaves txtOrderState untouched. This step runs after ButterKnife
                        // attached the listeners; calling setOnClickListener again later would
                        // make those views clickable once more.
                        if (bean.getOrder_status().equals("1") || bean.getOrder_status().equals("5")) {
                            txtOrderState.setText("已支付");

                        } else if (bean.getOrder_status().equals("2")) {
                            refundRule.setVisibility(View.GONE);

                            txtOrderState.setText("审核中");
                            looking.setClickable(false);
                            calling.setClickable(false);
                        } else if (bean.getOrder_status().equals("3")) {
                            txtOrderState.setText("已退单");
                            looking.setClickable(false);
                            calling.setClickable(false);
                            refundRule.setVisibility(View.GONE);
                        } else if (bean.getOrder_status().equals("4")) {
                            txtOrderState.setText("退单失败");
                        }
                        // A cid of "-5" hides refundRule whatever the status.
                        if (bean.getCid().equals("-5")) {
                            refundRule.setVisibility(View.GONE);
                        }
                        txtOrderType.setText(bean.getOrder_type());
                        txtOrderPrice.setText(bean.getOrder_amount());


                    } else {
                        // On a non-zero status only the server's msg is shown and bean keeps its
                        // old value, so after a failed first load every click is still ignored.
                        showTxt(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Masks a mobile number for display. An 11-character value keeps its first three characters,
     * so "12345678901" becomes "123 **** ****". A null value or any other length becomes eleven
     * asterisks.
     */
    private String toPhone(String mobile) {
        String phone = "";
        if (mobile != null && mobile.length() == 11) {
            phone = mobile.substring(0, 3) + " **** ****";
        } else {
            phone = "***********";
        }
        return phone;

    }


    /**
     * Every click builds a new dialog and overwrites the field, so the isShow check only looks at
     * the new instance. Until the detail has loaded into bean a click does nothing.
     */
    @OnClick({R.id.looking, R.id.refund_rule, R.id.calling})
    public void onViewClicked(View view) {
        if (bean == null) return;
        // The cases match the three ids the binder wires to this method.
        switch (view.getId()) {
            case R.id.looking:
                dialog = new PopupDialog3(this);
                dialog.initLookingStyle();
                dialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLookingPhone();
                    }
                });
                if (!dialog.isShow()) {
                    dialog.onShow();
                }
                break;
            case R.id.refund_rule:
                ruleDialog = new RulePopupDialog(OrderDetailsActivity.this);
                ruleDialog.initRulingStyle();
                ruleDialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh wait dialog appears only once the rule dialog's confirm is
                        // pressed, and getApplicationRefund's callbacks cancel it.
                        waitDialog = new SweetAlertDialog(OrderDetailsActivity.this);
                        waitDialog.setTitleText("请稍候...");
                        waitDialog.show();
                        getApplicationRefund();
                    }
                });
                if (!ruleDialog.isShow()) {
                    ruleDialog.onShow();
                }
                break;
            case R.id.calling:
                // waitDialog is replaced before the request, so getPhoneNumber's callbacks cancel
                // this instance.
                waitDialog = new SweetAlertDialog(OrderDetailsActivity.this);
                waitDialog.setTitleText("请稍候...");
                waitDialog.show();
                getPhoneNumber(bean.getGoods_id());
                break;
        }
    }

    /**
     * Requests a number for the goods id. On status "0", msg carries the value that is shown in
     * the calling dialog and later dialed; otherwise msg is shown as an error.
     */
    protected void getPhoneNumber(String goodsid) {
        // The logged-in user's id from PonyContext goes into both the headers and the params,
        // alongside goodsid.
        UserBeans beans = PonyContext.context().getUser();
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.abx(beans.getUserid(), goodsid))
                .params(Params.abx(beans.getUserid(), goodsid))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误");
                waitDialog.cancel();
            }


            @Override
            public void onResponse(String response, int id) {
                waitDialog.cancel();
                try {
                    // The raw body is logged through Log below, which splits long bodies into
                    // several entries.
                    Log("ccccsssccc", response);
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    msg = object.getString("msg");

                    if ("0".equals(status)) {
                        // The dialog also shows channel_name from bean, so this callback relies on
                        // the detail already loaded by getHttp.
                        callingDialog = new PopupOrderCallingDialog(OrderDetailsActivity.this, msg, bean.getChannel_name());
                        callingDialog.initCallingStyle();
                        callingDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callPhone(msg);
                            }
                        });
                        if (!callingDialog.isShow()) {
                            callingDialog.onShow();
                        }
                    } else {
                        showTxt(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs msg at info level in pieces, each holding at most 2001 minus the tag length characters,
     * because logcat can cut very long entries. With a 10-character tag and a 5000-character msg
     * the chunk size is 1991, giving pieces of 1991, 1991 and 1018 characters.
     */
    public static void Log(String tag, String msg) {
        int maxRecordChar = 2001;
        // A message whose length plus the tag length is within 2001 goes out in a single call.
        if (tag.length() + msg.length() <= maxRecordChar) {
            Log.i(tag, msg);
        } else {
            int len2Print = msg.length();
            boolean hasNext = true;
            String temp = "";
            while (hasNext) {
                // When fewer characters remain than one chunk, the remainder is printed whole;
                // otherwise exactly one chunk is cut off.
                temp = (maxRecordChar - tag.length()) > len2Print ? msg
                        : msg.substring(0, (maxRecordChar - tag.length()));
                Log.i(tag, temp);
                // len2Print counts what is left after this piece, and reaching zero or below ends
                // the loop. A remainder exactly one chunk long is therefore printed once, with no
                // empty entry after it.
                len2Print -= maxRecordChar - tag.length();

                if (len2Print > 0) {
                    msg = msg.substring(maxRecordChar - tag.length());
                    hasNext = true;
                } else
                    hasNext = false;

            }
        }

    }

    /**
     * Confirms the looking request for bean's order id, without showing or cancelling waitDialog.
     * On success it opens OrderDetailActivity with the same _gid and _sn, posts an event and
     * closes this screen; otherwise it shows msg.
     */
    protected void getLookingPhone() {
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.semobile(bean.getOrder_id()))
                .params(Params.semobile(bean.getOrder_id()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误");

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("0")) {
                        NextActivityRequest.with(OrderDetailsActivity.this, OrderDetailActivity.class)
                                .put("_gid", gid)
                                .put("_sn", sn)
                                .go();
                        // Event code 1000 with the payload "orders" goes to EventBusUtils
                        // subscribers before this screen finishes.
                        EventBusUtils.post(new EventMessage<String>(1000, "orders"));
                        finish();
                    } else {
                        showTxt(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits a refund for bean's order id. Success opens RefundReasonActivity with order_id and
     * finishes this screen. Any other status shows msg in a PopupDialog5 whose confirm button only
     * dismisses it.
     */
    protected void getApplicationRefund() {
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.refund(bean.getOrder_id()))
                .params(Params.refund(bean.getOrder_id()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                waitDialog.cancel();
                showTxt("网络错误");

            }

            @Override
            public void onResponse(String response, int id) {
                waitDialog.cancel();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("0")) {
                        NextActivityRequest.with(OrderDetailsActivity.this, RefundReasonActivity.class)
                                .put("order_id", bean.getOrder_id())
                                .go();
                        finish();
                    } else {
                        errorDialog = new PopupDialog5(OrderDetailsActivity.this, msg);
                        errorDialog.initRobbingErrorStyle();
                        errorDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.onDismiss();
                            }
                        });
                        if (!errorDialog.isShow()) {
                            errorDialog.onShow();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 拨打电话（直接拨打电话）
     */
    private void callPhone(String phoneNum) {
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission, which is
        // checked before the intent is started.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        // Without the permission the method shows a notice dialog that can open this app's
        // settings page, then returns without calling.
        if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            noticeDialog = new PopupDialog4(this, null);
            noticeDialog.initNoticeStyle();
            noticeDialog.setConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到系统设置权限页面
                    Intent intent = new Intent();
                    // NEW_TASK lets the settings screen start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and up opens the app details page for this package, and the branch for
                    // 8 and below names the settings component directly, so every SDK level is
                    // covered.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                    noticeDialog.onDismiss();
                }
            });
            if (!noticeDialog.isShow()) {
                noticeDialog.onShow();
            }
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so that MobclickAgent records this screen's sessions. Both
        // calls come after the super calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
