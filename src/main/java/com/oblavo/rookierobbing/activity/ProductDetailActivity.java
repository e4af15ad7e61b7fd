/*
 * Shows one lead's details, taken from the serialized "detail" intent extra. Each profile row
 * whose value is empty or "未知" is hidden, and the bottom button is set according to the lead's
 * status. At start the screen requests the user's coupons for this goods id, labels each with the
 * days left until expiry, and keeps them in couponUseBean. A button click opens PopupCoupon with
 * that list. Its callback stores the chosen coupon id and calls grabSheet, which posts the order
 * and picks a follow-up popup from the returned status code. On success the screen sets result 1,
 * posts an event and finishes. Other codes lead to identification, recharge, an error popup or a
 * toast.
 */
package com.oblavo.rookierobbing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.oblavo.rookierobbing.bean.FeiDanListBean;
import com.oblavo.rookierobbing.bean.FeidanBean;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are filled by the generated ViewBinder when ButterKnife.bind runs in
 * onCreate. They are left package-private so that the binder can assign them.
 */
public class ProductDetailActivity extends BaseWithTopBarActivity {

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
    /**
     * btnImrobbing is the only view with a click handler. Its text, background and enabled state
     * are set from detail's status in onCreate.
     */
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
    @Bind(R.id.bar_bottom)
    LinearLayout barBottom;
    @Bind(R.id.bar_bottom_left)
    LinearLayout barBottomLeft;
    @Bind(R.id.item_age)
    TextView itemAge;
    @Bind(R.id.layout_age)
    LinearLayout layoutAge;
    /**
     * itemLate is made visible only for statuses that mark the lead as already taken.
     */
    @Bind(R.id.item_late)
    LinearLayout itemLate;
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
     * user is read once in onCreate. goIdentify later checks its auth state, and its user id is
     * sent with both requests.
     */
    private UserBeans user;

    /**
     * detail is the lead passed in through the intent. Every row, both requests and the coupon
     * popup read from it, so it must be present before any of them runs.
     */
    private FeiDanListBean.DataBean detail;

    /**
     * waitDialog is shared by the coupon request and grabSheet. grabSheet replaces it with a new
     * instance, so each callback cancels whichever dialog is current when it runs.
     */
    private SweetAlertDialog waitDialog;
    /**
     * dialog holds the most recent PopupDialog1: the success popup, or the "22" or "-14" error
     * popup. The success branch checks it before building a new one.
     */
    PopupDialog1 dialog = null;
    PopupDialog3 promptDialog = null;


    private PopupCoupon mPopupCoupon;
    /**
     * couponUseBean starts as an empty list. If the button is clicked before the coupon request
     * answers, or if that request did not return status "0", the popup receives the empty or
     * previous list.
     */
    private List<CouponUseBean> couponUseBean = new ArrayList<>();
    /**
     * coupon_Id stays empty until the popup callback sets it, and it is sent as it is to the order
     * request.
     */
    private String coupon_Id = "";
    private FeidanBean bean;

    /**
     * The steps run in this order: layout, binding, top bar, then data. setContentView has to come
     * before ButterKnife.bind, because the binder finds views in the content view and fails on any
     * missing id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);
        setTitleText("商机详情");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        user = PonyContext.context().getUser();
        // The lead arrives as a Serializable extra under "detail". The code reads it with no null
        // check, so every caller must supply it.
        detail = (FeiDanListBean.DataBean) getIntent().getSerializableExtra("detail");
        getIntent().getStringExtra("listType");
        // This wait dialog is cancelled by either callback of the coupon request, or at once when
        // there is no user id to ask with.
        waitDialog = new SweetAlertDialog(this);
        waitDialog.setTitleText("请稍候...");
        waitDialog.show();
        if (!user.getUserid().isEmpty()) {
            getCouponList(user.getUserid());
        } else {
            waitDialog.cancel();
        }
        // The age row is switched to visible only when an age exists, and the text gets a "岁"
        // suffix; for example "30" becomes "30岁". The other rows follow the opposite rule: they
        // are hidden when their value is empty or equals the literal "未知".
        if (!detail.getAge().isEmpty()) {
            itemAge.setText(detail.getAge() + "岁");
            layoutAge.setVisibility(View.VISIBLE);
        }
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


        // The remark row is set both ways, hidden or visible, so its state depends only on whether
        // the remark text is empty.
        if (detail.getRemark().isEmpty()) {
            layoutRemark.setVisibility(View.GONE);
        } else {
            layoutRemark.setVisibility(View.VISIBLE);
            txtRemark.setText(detail.getRemark());
        }
        txtNumber.setText(detail.getGoods_price());
        txtName.setText(detail.getUsername());
        txtConsumptionType.setText(detail.getLoan_use());
        // create_time is parsed with Integer.parseInt, so it must be a plain integer string. The
        // result is passed to TimeUtil.timeLongdateDay, and " 申请" is appended to the returned
        // text.
        txtApplyTime.setText(TimeUtil.timeLongdateDay(Integer.parseInt(detail.getCreate_time())) + " 申请");
        // The amount is shown with the "万元" unit appended, so "5" is displayed as "5万元".
        txtAmount.setText(detail.getLoan_amount() + "万元");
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


        // Statuses "0" and "1" leave the button active with the normal background. Statuses "2",
        // "3", "6" and "-1" grey it out, show itemLate, hide barBottomLeft and disable the button.
        // For example, status "6" gives a disabled button. Any other status keeps whatever the
        // layout defined.
        if (detail.getStatus().equals("0") || detail.getStatus().equals("1")) {
            btnImrobbing.setText("立即抢单");
            btnImrobbing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bnt_bottom));
        } else if (detail.getStatus().equals("2") || detail.getStatus().equals("3") || detail.getStatus().equals("6") || detail.getStatus().equals("-1")) {
            btnImrobbing.setText("商机已被抢");
            btnImrobbing.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bnt_bottoms));
            itemLate.setVisibility(View.VISIBLE);
            barBottomLeft.setVisibility(View.GONE);
            btnImrobbing.setEnabled(false);
        }
    }

    /**
     * Posts to Network.netWorks. HeaderParams and Params both build the headers and form
     * parameters from the same user id and goods id. The parsed coupons replace couponUseBean only
     * when the response status is "0".
     */
    protected void getCouponList(String userId) {
        OkHttpUtils.post().url(Network.netWorks).headers(HeaderParams.couponUse(userId, detail.getGoods_id())).
                params(Params.couponUse(userId, detail.getGoods_id())).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误！");
                waitDialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is cancelled before parsing, so a malformed response still dismisses
                // it. Parse errors are only printed and leave the earlier list in place.
                waitDialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    jsonObject.getString("msg");
                    // The "msg" value is read but not shown. On any status other than "0", the
                    // user sees no feedback from this request.
                    if (status.equals("0")) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            couponUseBean = gson.fromJson(jsonArray.toString(), new TypeToken<List<CouponUseBean>>() {
                            }.getType());
                            // Label each coupon with the number of days until it expires
                            for (int i = 0; i < couponUseBean.size(); i++) {
                                // use_end_time is in seconds and is multiplied by 1000 to give
                                // milliseconds. Both instants are then formatted to "yyyy-MM-dd
                                // HH:mm:ss" strings and parsed back into Dates before
                                // getDiscrepantDays compares them.
                                long time = System.currentTimeMillis();
                                long end_time = Long.parseLong(couponUseBean.get(i).getUse_end_time()) * 1000;
                                String currentDate = TimeUtil.getDateStringHHMMSS(time);
                                String maxDate = TimeUtil.getDateStringHHMMSS(end_time);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date d1 = simpleDateFormat.parse(maxDate);
                                    Date d2 = simpleDateFormat.parse(currentDate);
                                    int days = TimeUtil.getDiscrepantDays(d2, d1);
                                    // A difference of zero or below, including coupons already
                                    // past their end time, is labelled as expiring today. A
                                    // difference of 3 gives "(3天后到期)". If parsing fails, that
                                    // coupon keeps no label.
                                    if (days <= 0) {
                                        couponUseBean.get(i).setSplicing("(" + "今天" + "到期)");
                                    } else {
                                        couponUseBean.get(i).setSplicing("(" + String.valueOf(days) + "天后到期)");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * The switch on the view id means more ids could be added to the annotation. The only id
     * handled now opens the coupon popup.
     */
    @OnClick({R.id.btn_imrobbing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_imrobbing:
                show(couponUseBean);
                break;
        }
    }

    /**
     * Runs after a 200 ms delay on a Handler created on the calling thread, which is the UI thread
     * when this is reached from a click. Auth state "0" or "3" opens IdentificationActivity, and
     * "2" opens ApplyOkActivity. Any other state does nothing.
     */
    private void goIdentify() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(user.getAuth_state()) || "3".equals(user.getAuth_state())) {
                    navigationToActivity(ProductDetailActivity.this, IdentificationActivity.class);
                } else if ("2".equals(user.getAuth_state())) {
                    navigationToActivity(ProductDetailActivity.this, ApplyOkActivity.class);
                }
            }
        }, 200);
    }

    /**
     * The same 200 ms delay is applied before RechargeActivity is opened.
     */
    private void goRecharge() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationToActivity(ProductDetailActivity.this, RechargeActivity.class);
            }
        }, 200);
    }

    /**
     * A new PopupCoupon is built on every click, using the given coupon list and the lead's price,
     * level and status. The order request is sent only when the popup calls back. The callback's
     * index argument is ignored.
     */
    public void show(List<CouponUseBean> bean) {
        mPopupCoupon = new PopupCoupon(ProductDetailActivity.this, R.style.ActionSheetDialogStyle, bean, detail.getGoods_price(), detail.getLevel(), detail.getStatus());
        mPopupCoupon.setCouponCallback(new PopupCoupon.CouponCallback() {
            @Override
            public void callback(String couponId, int index) {
                coupon_Id = couponId;
                grabSheet();
            }
        });
        mPopupCoupon.show();

    }

    /**
     * Replaces waitDialog with a fresh wait dialog, then posts the order with goods id, user id and
     * coupon_Id, which is empty when no coupon was chosen.
     */
    private void grabSheet() {
        waitDialog = new SweetAlertDialog(this);
        waitDialog.setTitleText("请稍候...");
        waitDialog.show();
        OkHttpUtils.post().url(Network.netWorks).headers(HeaderParams.createorder(detail.getGoods_id(), user.getUserid(), coupon_Id)).
                params(Params.createorder(detail.getGoods_id(), user.getUserid(), coupon_Id)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误！");
                waitDialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                // The wait dialog is cancelled on both callbacks before any branch runs, so no
                // popup opens on top of it.
                waitDialog.cancel();
                Log.e("ceshi", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Each status code leads to exactly one outcome. "0" confirms success, "-13"
                    // prompts identification, "-4" prompts recharge, and "22" and "-14" show error
                    // styles that only dismiss. Any other code shows the server's msg as a toast.
                    if (status.equals("0")) {
                        // The dialog field is shared with the "22" and "-14" branches, so a
                        // success after their popup has closed builds its own confirm popup.
                        if (dialog == null || !dialog.isShow()) {
                            dialog = new PopupDialog1(ProductDetailActivity.this);
                            dialog.setConfirmClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("order", "order");
                                    // The result code is 1, with an "order" extra, and the event
                                    // with code 1000 is posted before the screen finishes, so a
                                    // caller waiting for the result or listening for the event
                                    // learns about the new order.
                                    setResult(1, intent);
                                    EventBusUtils.post(new EventMessage<>(1000, "order"));
                                    try {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("user_id", user.getUserid());
                                        map.put("goods_id", detail.getGoods_id());
                                        // The analytics event "qd" carries the user id and goods
                                        // id. Any exception it throws is caught so that finish()
                                        // below still runs.
                                        MobclickAgent.onEvent(mActivity, "qd", map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                }
                            });
                            if (!dialog.isShow()) {
                                dialog.onShow();
                            }
                        }
                        // The bottom bar is hidden on success whether or not a new popup was
                        // built, so the lead cannot be grabbed twice from this screen.
                        barBottom.setVisibility(View.GONE);
                    } else if (status.equals("-13")) {
                        // promptDialog is rebuilt for each prompt response. Its confirm button
                        // only starts the delayed navigation in goIdentify and does not close this
                        // screen.
                        promptDialog = new PopupDialog3(ProductDetailActivity.this);
                        promptDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goIdentify();
                            }
                        });
                        if (!promptDialog.isShow()) {
                            promptDialog.onShow();
                        }
                    } else if (status.equals("-4")) {
                        promptDialog = new PopupDialog3(ProductDetailActivity.this);
                        // The same PopupDialog3 class is switched to its recharge style. Its
                        // confirm button leads to RechargeActivity through goRecharge.
                        promptDialog.initRechargeStyle();
                        promptDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goRecharge();
                            }
                        });
                        if (!promptDialog.isShow()) {
                            promptDialog.onShow();
                        }
                    } else if (status.equals("22")) {
                        // This error popup replaces the dialog field, so a later success finds it
                        // and, while it is still showing, does not build its own popup.
                        dialog = new PopupDialog1(ProductDetailActivity.this);
                        dialog.initRobbingErrorStyle();
                        dialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.onDismiss();
                            }
                        });
                        if (!dialog.isShow()) {
                            dialog.onShow();
                        }
                    } else if (status.equals("-14")) {
                        dialog = new PopupDialog1(ProductDetailActivity.this);
                        dialog.initProvinceErrorStyle();
                        dialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.onDismiss();
                            }
                        });
                        if (!dialog.isShow()) {
                            dialog.onShow();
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
     * The analytics onResume and onPause calls are paired with the activity's lifecycle so that
     * the time on this screen is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The override only delegates to the superclass. Screens started from here through goIdentify
     * or goRecharge are not handled specially when they return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
