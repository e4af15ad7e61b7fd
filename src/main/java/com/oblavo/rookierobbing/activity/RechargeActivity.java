/*
 * Lets the user pick a preset top-up amount from a tag layout or type a custom one, then requests
 * a payment order and passes the reply's fields to a WXPayUtils builder. The current amount is
 * kept in money and shown formatted in payAmount. The recharge button checks it before goRecharge
 * sends it with pay type "1". The progress dialog opened by the button is closed by either request
 * callback.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.adapter.RechargeTagAdapter;
import com.oblavo.rookierobbing.bean.MoneyTypeBean;
import com.oblavo.rookierobbing.bean.RechargeBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.TimeUtil;
import com.oblavo.rookierobbing.utils.WXPayUtils;
import com.oblavo.rookierobbing.widget.FlowTagLayout;
import com.oblavo.rookierobbing.widget.OnTagSelectListener;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseWithTopBarActivity {
    @Bind(R.id.multi_select_flow_layout)
    FlowTagLayout mFlowTagLayout;
    @Bind(R.id.pay_amount)
    TextView payAmount;
    @Bind(R.id.amount)
    TextView amount;
    @Bind(R.id.layout_amount)
    LinearLayout layoutAmount;
    @Bind(R.id.ed_monney)
    EditText edMonney;

    private UserBeans user;
    private SweetAlertDialog dialog;
    /**
     * Amount sent with the order; it starts at 999, is shown at launch, and is replaced by each
     * tag selection and each accepted typed value.
     */
    private int money = 999;
    private RechargeTagAdapter<MoneyTypeBean> mMobileTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        setTitleText("充值");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        user = PonyContext.context().getUser();

        payAmount.setText(TimeUtil.twoDecimals(money));
        // The custom-amount row stays hidden until the tag at position 5 is chosen.
        layoutAmount.setVisibility(View.GONE);

        initData();
    }

    private void initData() {
        mMobileTagAdapter = new RechargeTagAdapter<>(RechargeActivity.this);
        mMobileTagAdapter.setSelected(1);
        mFlowTagLayout.setTagCheckedMode(1);
        mFlowTagLayout.setAdapter(mMobileTagAdapter);
        // Tags come from PonyConfig.baseMoneyData; the listener below reads the same items back
        // through the layout's adapter.
        mMobileTagAdapter.onlyAddAll(PonyConfig.baseMoneyData);


        mFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, int position, List<Integer> selectedList) {
                // A null or empty selection list leaves money and the display unchanged.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        MoneyTypeBean sidModel = (MoneyTypeBean) parent.getAdapter().getItem(i);
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(sidModel.getMoney_amount());
                    }
                    // The selected amounts are joined with commas and parsed; with one tag holding
                    // 999, sb is "999" and money becomes 999.
                    money = Integer.parseInt(sb.toString());
                    payAmount.setText(TimeUtil.twoDecimals(money));
                    // Position 5 opens the custom row and shows "0", yet money keeps that tag's
                    // parsed amount until the user types a value.
                    if (position == 5) {
                        layoutAmount.setVisibility(View.VISIBLE);
                        payAmount.setText("0");
                    } else {
                        layoutAmount.setVisibility(View.GONE);
                    }
                }
            }
        });


        edMonney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed input: "0" and empty text leave money as it was. More than five characters
                // clears the field, which runs this watcher again with empty text. Anything else
                // is parsed, so "12345" sets money to 12345.
                if (!s.toString().equals("0")) {
                    if (!s.toString().isEmpty()) {
                        if (s.toString().length() > 5) {
                            edMonney.setText("");
                            return;
                        }
                        money = Integer.parseInt(s.toString());
                        payAmount.setText(TimeUtil.twoDecimals(money));
                    }
                }
            }
        });
    }

    @OnClick(R.id.bnt_recharge)
    public void onViewClicked(View view) {
        // Only the recharge button routes here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.bnt_recharge:
                // money is checked as last set; for example, 498 shows the minimum-amount message,
                // while 499 opens the dialog and sends the order.
                if (money == 0) {
                    showTxt("充值金额不能为0");
                } else if (money < 499) {
                    showTxt("充值金额不能小于499元");
                } else {
                    dialog = new SweetAlertDialog(this);
                    dialog.setTitleText("请稍候...");
                    dialog.show();
                    goRecharge("1");
                }
                break;
        }
    }


    //充值请求
    private void goRecharge(String payType) {
        // Headers and params are built from the same user id, amount, pay type and an empty fourth
        // argument.
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.apprecharge(user.getUserid(), "" + money, payType, ""))
                .params(Params.apprecharge(user.getUserid(), "" + money, payType, ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog closes first, so it is gone whatever the reply holds.
                        dialog.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // A failed status may come without "data", which then reads as "", so
                            // its msg is still shown.
                            String data = jsonObject.optString("data");
                            if (status.equals("0")) {
                                Gson gson = new Gson();
                                // data is itself JSON; its fields fill the builder, with the
                                // timestamp turned into text by string concatenation.
                                RechargeBean rechargeBean = gson.fromJson(data, new TypeToken<RechargeBean>() {
                                }.getType());

                                WXPayUtils.WXPayBuilder wxPayBuilder = new WXPayUtils.WXPayBuilder();
                                wxPayBuilder.setAppId(rechargeBean.getAppid())
                                        .setPartnerId(rechargeBean.getPartnerid())
                                        .setPrepayId(rechargeBean.getPrepayid())
                                        .setPackageValue(rechargeBean.getPackageX())
                                        .setNonceStr(rechargeBean.getNoncestr())
                                        .setTimeStamp(rechargeBean.getTimestamp()+"")
                                        .setSign(rechargeBean.getSign())
                                        .build()
                                        .toWXPayNotSign(RechargeActivity.this);

                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e1) {
                            // A reply that is not JSON, or that lacks status or msg, ends here and
                            // shows the network-error text.
                            e1.printStackTrace();
                            showTxt("网络错误！");
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call to track this screen's session in analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
