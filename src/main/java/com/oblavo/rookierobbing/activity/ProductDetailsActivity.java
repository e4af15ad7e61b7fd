/*
 * Loads one lead, identified by the notice extra, shows its fields, and lets the signed-in user
 * grab it with an optional coupon. onCreate binds the views, reads notice and the cached user,
 * shows waitDialog and calls getHttp. The getHttp callback fills detail, starts getCouponList when
 * a goods id exists, and sets row visibility and the button state from detail's status. A tap on
 * the grab button goes through onViewClicked to show, whose coupon popup stores coupon_Id and
 * calls grabSheet; the status of that order request then picks a success popup, an identify or
 * recharge prompt, or an error popup. detail, couponUseBean, coupon_Id, waitDialog and dialog are
 * shared across these callbacks, and onNewIntent repeats the load for a new notice.
 */
package com.oblavo.rookierobbing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CouponUseBean;
import com.oblavo.rookierobbing.bean.GoodsDetailsBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.TimeUtil;
import com.oblavo.rookierobbing.widget.PopupCoupon;
import com.oblavo.rookierobbing.widget.PopupDialog1;
import com.oblavo.rookierobbing.widget.PopupDialog3;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent class supplies setTitleText, setLeftButtonIcon, setLeftText, showTxt and
 * navigationToActivity, which are called below.
 */
public class ProductDetailsActivity extends BaseWithTopBarActivity {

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
    @Bind(R.id.txt_number)
    TextView txtNumber;
    @Bind(R.id.btn_imrobbing)
    Button btnImrobbing;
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
    /**
     * Hidden after a successful grab and never shown again by this class, even when onNewIntent
     * loads another lead.
     */
    @Bind(R.id.bar_bottom)
    LinearLayout barBottom;
    /**
     * Shown for statuses "0" and "1" and hidden for the taken statuses, always the opposite of
     * itemLate in both branches.
     */
    @Bind(R.id.bar_bottom_left)
    LinearLayout barBottomLeft;

    @Bind(R.id.item_age)
    TextView itemAge;
    @Bind(R.id.layout_age)
    LinearLayout layoutAge;
    @Bind(R.id.item_late)
    LinearLayout itemLate;
    /**
     * Visible only when the lead's level equals "1".
     */
    @Bind(R.id.high_quality)
    TextView highQuality;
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
     * Starts empty. The coupon popup's callback sets it just before grabSheet runs, and it is
     * passed to both HeaderParams.createorder and Params.createorder.
     */
    private String coupon_Id = "";

    /**
     * Shared by the success, "22" and "-14" branches of the order response. The success and "-14"
     * branches reuse it while it is still showing, so one open popup keeps the other from being
     * built.
     */
    PopupDialog1 dialog;
    /**
     * Rebuilt on every "-13" or "-4" response, so the field holds the last prompt created.
     */
    PopupDialog3 promptDialog;
    /**
     * Created in onCreate and replaced by grabSheet on each attempt. Every network callback
     * cancels whichever instance the field holds at that moment.
     */
    private SweetAlertDialog waitDialog;
    /**
     * Stays null until a detail response with status "0" arrives. onViewClicked checks for null,
     * and show and grabSheet rely on that check because they read detail without one.
     */
    private GoodsDetailsBean detail;
    private String notice = "";
    /**
     * Read once in onCreate and not refreshed here, so getCouponList, grabSheet and goIdentify all
     * use the user object as it was when the screen opened.
     */
    private UserBeans user;
    private PopupCoupon mPopupCoupon;

    /**
     * Starts as an empty list, so the popup always receives a list, even before the coupon request
     * returns. getHttp does not clear it. After a reload whose coupon request fails or returns a
     * non-zero status, the previous lead's coupons remain.
     */
    private List<CouponUseBean> couponUseBean = new ArrayList<>();

    /**
     * The order of steps matters. setContentView must come before ButterKnife.bind so the ids
     * exist, and waitDialog must be created before getHttp because both of its response callbacks
     * cancel it. notice is null when the Intent carries no such extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        ButterKnife.bind(this);
        setTitleText("商机详情");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        notice = getIntent().getStringExtra("notice");
        user = PonyContext.context().getUser();
        waitDialog = new SweetAlertDialog(this);
        waitDialog.setTitleText("请稍候...");
        waitDialog.show();
        getHttp(notice);
    }


    /**
     * Posts the detail request for notice. The response is a JSON object whose status, msg and
     * data keys are read; "0" leads to the display path, and any other status only shows msg.
     * Called from onCreate and onNewIntent.
     */
    protected void getHttp(String notice) {
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.goodsdetails(notice))
                .params(Params.goodsdetails(notice))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误"
                );
                waitDialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                // Cancelled before parsing, so the spinner closes even when the body is not valid
                // JSON or lacks a key.
                waitDialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if (status.equals("0")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // data is read as a string and decoded by Gson into a fresh
                        // GoodsDetailsBean, replacing any lead loaded earlier.
                        detail = gson.fromJson(data, new TypeToken<GoodsDetailsBean>() {}.getType());
                        //获取优惠券
                        if (!detail.getGoods_id().isEmpty()) {
                            // The coupon request runs alongside the view filling below and nothing
                            // waits for it, so the coupon popup shows whatever list has arrived by
                            // the time of the tap.
                            getCouponList(detail.getGoods_id());
                        }
                        // The remark row is hidden only for an empty remark; unlike the rows
                        // below, a remark of "未知" stays visible.
                        if (detail.getRemark().isEmpty()) {
                            layoutRemark.setVisibility(View.GONE);
                        } else {
                            layoutRemark.setVisibility(View.VISIBLE);
                            txtRemark.setText(detail.getRemark());
                        }

                        // Every row is shown again first, so after a reload from onNewIntent a row
                        // hidden for an earlier lead comes back when the new value is known. A
                        // value of "未知" counts the same as empty.
                        for (View row : new View[]{layoutCity, layoutCulture, layoutPrefession, layoutIncome, layoutIncomeType, layoutSecurity,
                                layoutWages, layoutCardLimit, layoutHouse, layoutCar, layoutSuccessfulLoan, layoutInsurance, layoutWeilidaiAmount, layoutCreditRecord}) {
                            row.setVisibility(View.VISIBLE);
                        }
                        // Example: a city_name of "" or "未知" hides layoutCity, yet its text is
                        // still written further down. Only the row's visibility depends on the
                        // value.
                        if (detail.getCity_name().isEmpty() || "未知".equals(detail.getCity_name())) {
                            layoutCity.setVisibility(View.GONE);
                        }
                        if (detail.getCulture_name().isEmpty() || "未知".equals(detail.getCulture_name())) {
                            layoutCulture.setVisibility(View.GONE);
                        }
                        if (detail.getProfession_name().isEmpty() || "未知".equals(detail.getProfession_name())) {
                            layoutPrefession.setVisibility(View.GONE);
                        }
                        if (detail.getIncome_name().isEmpty() || "未知".equals(detail.getIncome_name())) {
                            layoutIncome.setVisibility(View.GONE);
                        }
                        if (detail.getIncomefrom_name().isEmpty() || "未知".equals(detail.getIncomefrom_name())) {
                            layoutIncomeType.setVisibility(View.GONE);
                        }
                        if (detail.getSecurity_name().isEmpty() || "未知".equals(detail.getSecurity_name())) {
                            layoutSecurity.setVisibility(View.GONE);
                        }
                        if (detail.getFund_name().isEmpty() || "未知".equals(detail.getFund_name())) {
                            layoutWages.setVisibility(View.GONE);
                        }
                        if (detail.getCreditlimit_name().isEmpty() || "未知".equals(detail.getCreditlimit_name())) {
                            layoutCardLimit.setVisibility(View.GONE);
                        }
                        if (detail.getHouse_name().isEmpty() || "未知".equals(detail.getHouse_name())) {
                            layoutHouse.setVisibility(View.GONE);
                        }
                        if (detail.getCar_name().isEmpty() || "未知".equals(detail.getCar_name())) {
                            layoutCar.setVisibility(View.GONE);
                        }
                        if (detail.getLoan_state().isEmpty() || "未知".equals(detail.getLoan_state())) {
                            layoutSuccessfulLoan.setVisibility(View.GONE);
                        }
                        if (detail.getInsurance_name().isEmpty() || "未知".equals(detail.getInsurance_name())) {
                            layoutInsurance.setVisibility(View.GONE);
                        }
                        if (detail.getWelidai_name().isEmpty() || "未知".equals(detail.getWelidai_name())) {
                            layoutWeilidaiAmount.setVisibility(View.GONE);
                        }
                        if (detail.getCreditrecord_name().isEmpty() || "未知".equals(detail.getCreditrecord_name())) {
                            layoutCreditRecord.setVisibility(View.GONE);
                        }

                        // The age row is always shown; an age of 35 is rendered as 35 followed by
                        // the 岁 suffix.
                        layoutAge.setVisibility(View.VISIBLE);
                        itemAge.setText(detail.getAge() + "岁");
                        txtNumber.setText(detail.getGoods_price());
                        txtName.setText(detail.getUsername());
                        txtConsumptionType.setText(detail.getLoan_use());
                        // create_time must be a decimal integer string within int range for
                        // Integer.parseInt. A NumberFormatException from it is not caught by the
                        // JSONException handler below. The parsed value goes to
                        // TimeUtil.timeLongdateDay, and the 申请 suffix is appended.
                        txtApplyTime.setText(TimeUtil.timeLongdateDay(Integer.parseInt(detail.getCreate_time())) + " 申请");//申请时间和创建时间处理
                        // Example: a loan_amount of "5" becomes "5万元".
                        txtAmount.setText(detail.getLoan_amount() + "万元");//借款金额单位
                        txtDeadline.setText(detail.getLoan_length());
                        itemCityTxt.setText(detail.getCity_name());
                        itemCultureTxt.setText(detail.getCulture_name());
                        itemPrefessionTxt.setText(detail.getProfession_name());
                        txtIncome.setText(detail.getIncome_name());
                        txtIncomeType.setText(detail.getIncomefrom_name());
                        txtSecurity.setText(detail.getSecurity_name());
                        txtWages.setText(detail.getFund_name());
                        txtCardLimit.setText(detail.getCreditlimit_name());
                        txtHouse.setText(detail.getHouse_name());
                        txtCar.setText(detail.getCar_name());
                        txtSuccessfulLoan.setText(detail.getLoan_state());
                        txtInsurance.setText(detail.getInsurance_name());
                        txtWeilidaiAmount.setText(detail.getWelidai_name());
                        txtCreditRecord.setText(detail.getCreditrecord_name());
                        // Statuses "0" and "1" enable the grab button, while "2", "3", "6" and
                        // "-1" disable it and show itemLate. Any other status matches neither
                        // branch, so the button keeps its layout default or, after a reload, the
                        // state set for the previous lead.
                        if (detail.getStatus().equals("0") || detail.getStatus().equals("1")) {
                            btnImrobbing.setText("立即抢单");
                            btnImrobbing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bnt_bottom));
                            btnImrobbing.setEnabled(true);
                            barBottomLeft.setVisibility(View.VISIBLE);
                            itemLate.setVisibility(View.GONE);
                        } else if (detail.getStatus().equals("2") || detail.getStatus().equals("3") || detail.getStatus().equals("6") || detail.getStatus().equals("-1")) {
                            btnImrobbing.setText("商机已被抢");
                            btnImrobbing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bnt_bottoms));
                            itemLate.setVisibility(View.VISIBLE);
                            barBottomLeft.setVisibility(View.GONE);
                            btnImrobbing.setEnabled(false);

                        }
                        if ("1".equals(detail.getLevel())) {
                            highQuality.setVisibility(View.VISIBLE);
                        } else {
                            highQuality.setVisibility(View.GONE);
                        }
                    } else {
                        // On a non-zero status only msg is shown, and the views keep whatever they
                        // showed before.
                        showTxt(msg);

                    }

                } catch (JSONException e) {
                    // A malformed body is only logged. waitDialog is already cancelled, and the
                    // screen shows no message.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the coupons that the current user can apply to goodsId. It needs user to be set,
     * which onCreate does before getHttp can reach this method. On success it replaces
     * couponUseBean and adds an expiry label to each coupon.
     */
    protected void getCouponList(String goodsId) {
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.couponUse(user.getUserid(), goodsId))
                .params(Params.couponUse(user.getUserid(), goodsId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误！"
                );
                waitDialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                // Cancels the same waitDialog that the detail request already cancelled.
                waitDialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // A non-zero status returns silently and leaves couponUseBean unchanged.
                    if (!status.equals("0")) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    couponUseBean = gson.fromJson(jsonArray.toString(), new TypeToken<List<CouponUseBean>>() {}.getType());
                    for (int i = 0; i < couponUseBean.size(); i++) {
                        long currentTime = System.currentTimeMillis();//当前时间戳
                        // use_end_time must be a decimal long string. It is multiplied by 1000 to
                        // give milliseconds, like currentTime, so a value of 1234 becomes 1234000.
                        long use_end_time = Long.parseLong(couponUseBean.get(i).getUse_end_time()) * 1000; //优惠券时间戳
                        String data = TimeUtil.getDateStringHHMMSS(currentTime);
                        String end_time = TimeUtil.getDateStringHHMMSS(use_end_time);
                        // Both timestamps go through TimeUtil as strings and are parsed back with
                        // this pattern, so the day difference is computed on second-precision
                        // dates. The parse only succeeds if TimeUtil's output matches yyyy-MM-dd
                        // HH:mm:ss.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        int day = 0;
                        try {
                            Date d = sdf.parse(end_time);
                            Date curDate = sdf.parse(data);
                            day = TimeUtil.getDiscrepantDays(curDate, d);
                            // A difference of zero or less, including a coupon already past its
                            // end, gets the today label; a difference of 3 gives "(3天后到期)".
                            if (day <= 0) {
                                String start = "(" + "今天" + "到期" + ")";
                                couponUseBean.get(i).setSplicing(start);
                            } else {
                                String start = "(" + day + "天后到期" + ")";
                                couponUseBean.get(i).setSplicing(start);
                            }
                        } catch (ParseException e) {
                            // On a parse failure this coupon gets no label, and the loop moves on
                            // to the next one.
                            e.printStackTrace();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @OnClick(R.id.btn_imrobbing)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_imrobbing) {
            // Blocks the grab while no lead has loaded, or when both price and goods id are empty;
            // if either is present the coupon popup opens.
            if (detail == null || detail.getGoods_price().isEmpty() && detail.getGoods_id().isEmpty()) {
                showTxt("抱歉，该单暂时不可抢");
                return;
            } else {
                // Passes the list as it stands at tap time. It is empty if the coupon request has
                // not finished, failed, or returned no coupons.
                show(couponUseBean);


            }

        }
    }

    /**
     * Builds a new PopupCoupon on every tap from beanList plus detail's price, level and status.
     * detail must be non-null, which onViewClicked ensures. The popup's callback supplies the
     * chosen coupon id and then starts the grab.
     */
    public void show(List<CouponUseBean> beanList) {
        mPopupCoupon = new PopupCoupon(this, R.style.ActionSheetDialogStyle,
                beanList, detail.getGoods_price(), detail.getLevel(), detail.getStatus());
        mPopupCoupon.setCouponCallback(new PopupCoupon.CouponCallback() {
            @Override
            public void callback(String couponId, int position) {
                coupon_Id = couponId;
                grabSheet();
            }

        });
        mPopupCoupon.show();
    }

    /**
     * Requires user to have been set in onCreate. A non-empty user id is the only login check
     * here; with an empty id no request is sent and only a message is shown. A new progress dialog
     * replaces waitDialog on every grab attempt.
     */
    private void grabSheet() {
        if (!user.getUserid().isEmpty()) {
            waitDialog = new SweetAlertDialog(this);
            waitDialog.setTitleText("请稍候...");
            waitDialog.show();
            // The goods id, user id and coupon_Id are passed to both HeaderParams.createorder and
            // Params.createorder.
            OkHttpUtils.post().url(Network.netWorks).headers(HeaderParams.createorder(detail.getGoods_id(), user.getUserid(), coupon_Id)).params(Params.createorder(detail.getGoods_id(), user.getUserid(), coupon_Id))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showTxt("网络错误！"
                    );
                    waitDialog.cancel();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Cancelled first, so the spinner closes on every status, including a body
                    // that fails to parse.
                    waitDialog.cancel();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (status.equals("0")) {
                            // The dialog field is shared with the "22" and "-14" branches, so a
                            // success after their popup has closed builds its own confirm popup.
                            if (dialog == null || !dialog.isShow()) {
                                dialog = new PopupDialog1(ProductDetailsActivity.this);
                                dialog.setConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming returns result code 3 to the caller, posts an
                                        // EventMessage with code 1000 and the "tongzhi" payload
                                        // through EventBusUtils, and then closes the screen.
                                        Intent intent=new Intent();
                                        setResult(3,intent);
                                        EventBusUtils.post(new EventMessage<String>(1000, "tongzhi"));
                                        finish();
                                    }
                                });
                                if (!dialog.isShow())
                                    dialog.onShow();
                            }
                            // Runs even when an earlier dialog was still showing and no new popup
                            // was built.
                            barBottom.setVisibility(View.GONE);
                        } else if (status.equals("-13")) {
                            // A fresh prompt is built each time. Confirming calls goIdentify,
                            // which opens a screen chosen from the user's auth_state.
                            promptDialog = new PopupDialog3(ProductDetailsActivity.this);
                            promptDialog.setConfirmClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goIdentify();
                                }
                            });
                            if (!promptDialog.isShow())
                                promptDialog.onShow();
                        } else if (status.equals("-4")) {
                            // The same prompt class in its recharge style; confirming calls
                            // goRecharge.
                            promptDialog = new PopupDialog3(ProductDetailsActivity.this);
                            promptDialog.initRechargeStyle();
                            promptDialog.setConfirmClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goRecharge();
                                }
                            });
                            if (!promptDialog.isShow())
                                promptDialog.onShow();
                        } else if (status.equals("22")) {
                            // This one always builds a fresh dialog and overwrites the shared field.
                            dialog = new PopupDialog1(ProductDetailsActivity.this);
                            dialog.initRobbingErrorStyle();
                            dialog.setConfirmClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.onDismiss();
                                }
                            });
                            if (!dialog.isShow())
                                dialog.onShow();

                        } else if (status.equals("-14")) {
                            // Builds the province-error popup unless the shared dialog field holds
                            // one still showing.
                            if (dialog == null || !dialog.isShow()) {
                                dialog = new PopupDialog1(ProductDetailsActivity.this);
                                dialog.initProvinceErrorStyle();
                                dialog.setConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.onDismiss();
                                    }
                                });
                                if (!dialog.isShow())
                                    dialog.onShow();
                            }
                        } else {
                            // Any status not matched above shows the server's msg.
                            showTxt(msg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showTxt("登录后才能抢单！"
            );
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets getIntent return the new extras. No spinner is shown for this reload, but
        // both callbacks still cancel waitDialog.
        setIntent(intent);
        notice = getIntent().getStringExtra("notice");
        // Reloads with the new notice. detail and couponUseBean are replaced only when the new
        // responses succeed.
        getHttp(notice);
    }

    /**
     * 跳认证
     */
    private void goIdentify() {
        // Waits 200 ms on a Handler tied to the current thread's Looper before navigating. An
        // auth_state of "0" or "3" opens IdentificationActivity and "2" opens ApplyOkActivity; any
        // other value, or null, does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(user.getAuth_state()) || "3".equals(user.getAuth_state())) {
                    navigationToActivity(ProductDetailsActivity.this, IdentificationActivity.class);
                } else if ("2".equals(user.getAuth_state())) {
                    navigationToActivity(ProductDetailsActivity.this, ApplyOkActivity.class);
                }
            }
        }, 200);
    }

    /**
     * 跳充值
     */
    private void goRecharge() {
        // Opens RechargeActivity after the same 200 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationToActivity(ProductDetailsActivity.this, RechargeActivity.class);
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs MobclickAgent.onResume and onPause to be paired with the
        // activity's own lifecycle calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
