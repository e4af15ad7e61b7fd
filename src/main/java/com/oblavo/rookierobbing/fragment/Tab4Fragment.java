/*
 * Shows the signed-in user's account tab: masked phone number, balance, verification state, coupon
 * count, unread-notice badge and an order-taking toggle, with links to the account screens.
 * onCreateView binds the views and registers for EventBus messages and a "recharge" broadcast. It
 * then fires three separate POSTs to one endpoint, and their callbacks fill those views;
 * pull-to-refresh, matching events, the broadcast and some activity results repeat the loads. The
 * loaded UserBeans is kept in bean, which the toggle listener and the click handler read, so both
 * depend on a first successful user load. The toggle posts the new state and then reloads the user
 * to resync the switch.
 */
package com.oblavo.rookierobbing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.ApplyOkActivity;
import com.oblavo.rookierobbing.activity.BaseActivity;
import com.oblavo.rookierobbing.activity.CouponListActivity;
import com.oblavo.rookierobbing.activity.ExtensionMoneyActivity;
import com.oblavo.rookierobbing.activity.IdentificationActivity;
import com.oblavo.rookierobbing.activity.IdentificationDetailActivity;
import com.oblavo.rookierobbing.activity.LoginActivity;
import com.oblavo.rookierobbing.activity.MyBillsActivity;
import com.oblavo.rookierobbing.activity.MyNewsActivity;
import com.oblavo.rookierobbing.activity.RechargeActivity;
import com.oblavo.rookierobbing.activity.SettingActivity;
import com.oblavo.rookierobbing.activity.SettingPushActivity;
import com.oblavo.rookierobbing.activity.UpdateIdentificationActivity;
import com.oblavo.rookierobbing.activity.WebViewActivity;
import com.oblavo.rookierobbing.bean.CreditConfigBean;
import com.oblavo.rookierobbing.bean.NewsNumsBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.ActivityCollector;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.widget.BadgeView;
import com.oblavo.rookierobbing.widget.PopupDialog4;
import com.oblavo.rookierobbing.widget.PopupDialog5;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab4Fragment extends BaseFragment {

    @Bind(R.id.item_name)
    TextView itemName;
    @Bind(R.id.identy)
    TextView identy;
    @Bind(R.id.item_money)
    TextView itemMoney;
    @Bind(R.id.badge_view_with_icon)
    BadgeView badgeViewWithIcon;
    /**
     * Latest user record from the server. It is null until the first successful getUserDatas
     * reply, which is why the click handler checks it before use.
     */
    private UserBeans bean;
    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Bind(R.id.couponNumber)
    TextView couponNumber;

    /**
     * Waiting dialog, shown before the first load and before reloads after an activity result.
     * Whichever getUserDatas callback comes next cancels it.
     */
    private SweetAlertDialog dialog;

    @Bind(R.id.mTogBtn)
    ToggleButton mTogBtn;
    PopupDialog5 turnErrorDialog;
    /**
     * Session user, read once in onCreateView. Only its id is used to build requests, while fresh
     * account values come from bean.
     */
    private UserBeans user;
    private CreditConfigBean creditBean;
    PopupDialog4 turnDialog;
    /**
     * Notice counts from getNewsNums. It stays null until a successful reply, so the badge click
     * does nothing before then.
     */
    private NewsNumsBean newsNumsBean;
    /**
     * Broadcast action the receiver listens for. Any broadcast with this action that reaches the
     * hosting activity reloads the user data.
     */
    public static final String action = "recharge";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fg_tab_4, container, false);
        ButterKnife.bind(this, rootView);
        // This registration is paired with the unregister in onDestroy, not in onDestroyView.
        EventBusUtils.register(this);
        user = PonyContext.context().getUser();
        itemName.setText(toPhone(user.getMobile()));
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        // The dialog is shown before the three requests start, but only getUserDatas dismisses it,
        // so it waits on the user record alone and not on coupons or notices.
        dialog.show();

        IntentFilter intentFilter = new IntentFilter(action);//过滤器
        // The receiver is registered on the hosting activity, not on the fragment, and released
        // in onDestroyView.
        this.getActivity().registerReceiver(broadcastReceiver, intentFilter);//注册监听

        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));//设置主题颜色

        // The three requests run concurrently and their callbacks can arrive in any order; each
        // one writes only to its own views.
        getUserDatas(user.getUserid());//用户数据
        getCouponNumber(user.getUserid());//用户优惠数据
        getNewsNums(user.getUserid());//新消息数据

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh repeats the three initial loads. The pull animation is ended by
                // getUserDatas itself, not when the replies arrive.
                getUserDatas(user.getUserid());
                getCouponNumber(user.getUserid());
                getNewsNums(user.getUserid());
            }
        });
        return rootView;
    }

    /**
     * Masks an 11-character number as its first three characters, four asterisks and its last
     * four: "12345678901" becomes "123 **** 8901". Null or any other length yields an empty
     * string, which leaves the name line blank.
     */
    private String toPhone(String mobile) {
        String result = "";
        if (mobile != null && mobile.length() == 11) {
            result = mobile.substring(0, 3) + " **** " + mobile.substring(7);
        }
        return result;
    }

    /**
     * 更新数据
     *
     * @param userId
     */
    public void getUserDatas(String userId) {
        // The refresh indicator is closed before the request is sent, so the spinner stops at once
        // instead of waiting for the reply.
        refreshLayout.finishRefresh();
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.getuser(userId, "1"))
                .params(Params.getuser(userId, "1"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Cancelled on both paths so the waiting dialog never stays up after a
                        // failed request. Callers that never showed it just cancel a dialog that
                        // is not showing.
                        dialog.cancel();
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int which) {
                        dialog.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            // Status "0" means success. Any other status shows the server message
                            // and logs the user out through goReLogin.
                            if (status.equals("0")) {
                                Gson gson = new Gson();
                                bean = gson.fromJson(data, new TypeToken<UserBeans>() {
                                }.getType());

                                //初始化用户钱数
                                itemMoney.setText(bean.getUser_money());
                                // Auth states "0" to "3" map to the four labels, and any other
                                // value keeps the previous label. The same codes choose the target
                                // screen in onViewClicked.
                                if ("0".equals(bean.getAuth_state())) {
                                    identy.setText("去认证");
                                } else if ("1".equals(bean.getAuth_state())) {
                                    identy.setText("已认证");
                                } else if ("2".equals(bean.getAuth_state())) {
                                    identy.setText("审核中");
                                } else if ("3".equals(bean.getAuth_state())) {
                                    identy.setText("未通过");
                                }

                                // Without a distribute value the toggle is neither set nor given a
                                // listener here, so a tap changes only how it looks.
                                if (bean.getDistribute() != null) {
                                    //初始化ToggleButton
                                    if ("0".equals(bean.getDistribute()) || "2".equals(bean.getLeaflets())) {
                                        mTogBtn.setChecked(false);
                                    } else if ("1".equals(bean.getDistribute()) && "1".equals(bean.getLeaflets())) {
                                        mTogBtn.setChecked(true);
                                    }
                                    //初始化ToggleButton监听
                                    mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                            // Only real taps get past this check. setChecked calls
                                            // from this class also fire the listener, but the
                                            // button is not pressed then, so they stop here and
                                            // send no request.
                                            if (!compoundButton.isPressed()) {
                                                return;
                                            } else {

                                                //判断余额是否足够
                                                if (Integer.parseInt(bean.getUser_money()) < 35) {
                                                    // A blocked attempt to switch on is undone and
                                                    // explained in a dialog. A blocked switch-off still
                                                    // sends the off request "2" and turns the toggle
                                                    // back on; after a successful reply, the reload sets
                                                    // the real state.
                                                    if (mTogBtn.isChecked()) {
                                                        mTogBtn.setChecked(false);
                                                        turnErrorDialog = new PopupDialog5(getActivity(), null);
                                                        turnErrorDialog.initTurnErrorStyle();
                                                        turnErrorDialog.setConfirmClick(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                turnErrorDialog.onDismiss();
                                                            }
                                                        });
                                                        if (!turnErrorDialog.isShow()) {
                                                            turnErrorDialog.onShow();
                                                        }
                                                    } else {
                                                        getTurnState("2");
                                                        mTogBtn.setChecked(true);
                                                    }
                                                    return;
                                                }

                                                // b is the new checked state: "1" asks to start
                                                // taking orders and "2" asks to stop.
                                                if (b) {
                                                    getTurnState("1");
                                                } else {
                                                    getTurnState("2");
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                showTxt(msg);
                                goReLogin();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取用户优惠券信息
     *
     * @param userId
     */
    protected void getCouponNumber(String userId) {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.couponCount(userId))
                .params(Params.couponCount(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int which) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            // The reply's status is not checked; whatever data holds is shown with
                            // the count suffix. A request error leaves the old text in place.
                            couponNumber.setText(data + "张");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 切换用户接单状态
     *
     * @param type
     */
    protected void getTurnState(String type) {
        // Reads the session user again and shadows the field, so the request uses whichever user
        // the context holds at call time.
        final UserBeans user = PonyContext.context().getUser();
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.leaflets(user.getUserid(), type))
                .params(Params.leaflets(user.getUserid(), type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int which) {
                        Log.e("nnnnnnnnnnnn", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");

                            // On success the message is shown and the user is reloaded. That
                            // reload resets the toggle from the server's distribute and leaflets
                            // values.
                            if ("0".equals(status)) {
                                showTxt(msg);
                                getUserDatas(user.getUserid());
                            } else {
                                // If the request fails while the toggle shows on, the switch is
                                // turned back off and a dialog offers the online service page. A
                                // failed switch-off only shows the message and leaves the toggle
                                // as it is.
                                if (mTogBtn.isChecked()) {
                                    mTogBtn.setChecked(false);
                                    //弹出窗口
                                    turnDialog = new PopupDialog4(getActivity(), null);
                                    turnDialog.initTurnStyle();
                                    turnDialog.setConfirmClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            NextActivityRequest.with(getActivity(), WebViewActivity.class).put("url", "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID#/").put("title", "在线客服").go();
                                            turnDialog.onDismiss();
                                        }
                                    });

                                    if (!turnDialog.isShow()) {
                                        turnDialog.onShow();
                                    }

                                } else {
                                    showTxt(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    @OnClick({R.id.item_bill, R.id.charge, R.id.item_setting, R.id.item_push, R.id.layout_coupon, R.id.item_share, R.id.customer_service, R.id.identy,R.id.badge_view_with_icon})
    public void onViewClicked(View view) {
        // One handler serves all nine ids bound in the binder. The shared intent is used only by
        // the branches that wait for a result.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.customer_service:
                NextActivityRequest.with(getActivity(), WebViewActivity.class).put("url", "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID#/").put("title", "在线客服").go();
                break;
            case R.id.item_bill:
                NextActivityRequest.with(getActivity(), MyBillsActivity.class).go();
                break;
            case R.id.charge:
                NextActivityRequest.with(getActivity(),RechargeActivity.class).go();
                break;
            case R.id.item_setting:
                NextActivityRequest.with(getActivity(), SettingActivity.class).go();
                break;
            case R.id.item_push:
                intent.setClass(getActivity(), SettingPushActivity.class);
                if (bean != null) {
                    intent.putExtra("user_bean", bean);
                }
                // Request codes 7, 6, 2 and 4 come back to onActivityResult, but only 2, 4 and 7
                // trigger a reload there, so returning from the coupon list (6) does not.
                startActivityForResult(intent, 7);
                break;
            case R.id.layout_coupon:
                intent.setClass(getActivity(), CouponListActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.item_share:
                NextActivityRequest.with(getActivity(), ExtensionMoneyActivity.class).go();
                break;
            case R.id.identy:
                // Clicks are ignored until the user record has loaded. State "0" starts
                // verification, "2" shows the pending screen, "1" shows the details and "3" lets
                // the user resubmit, matching the labels set in getUserDatas.
                if (bean != null) {
                    if ("0".equals(bean.getAuth_state())) {
                        Intent intent1 = new Intent();
                        intent1.setClass(getActivity(), IdentificationActivity.class);
                        startActivityForResult(intent1, 2);
                    } else if ("2".equals(bean.getAuth_state())) {
                        BaseActivity.navigationToActivity(getContext(), ApplyOkActivity.class);
                    } else if ("1".equals(bean.getAuth_state())) {
                        NextActivityRequest.with(getActivity(), IdentificationDetailActivity.class).put("user_bean", bean).go();
                    } else if ("3".equals(bean.getAuth_state())) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("user_bean", bean);
                        intent1.setClass(getActivity(), UpdateIdentificationActivity.class);
                        startActivityForResult(intent1, 4);
                    }
                }

                break;
            case R.id.badge_view_with_icon:
                if(newsNumsBean!=null){
                    NextActivityRequest.with(getActivity(),MyNewsActivity.class).put("notice_nums",newsNumsBean).go();
                }
                break;
        }
    }

    /**
     * 监听界面
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventMessage msg) {
        // Six message strings reload the user record and two reload the notice count; any other
        // message is ignored.
        if ("order".equals(msg.getData().toString()) || "notices".equals(msg.getData().toString()) || "identification_notices".equals(msg.getData().toString()) || "query".equals(msg.getData().toString()) || "pass".equals(msg.getData().toString()) || "tongzhi".equals(msg.getData().toString())) {
            getUserDatas(user.getUserid());
        }
        if ("click_news".equals(msg.getData().toString())||"all_reading".equals(msg.getData().toString())) {
            getNewsNums(user.getUserid());
        }
    }

    /**
     * 返回更新界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as leaving with Back, triggers no reload, nor does one
        // that MainActivity hands on before this tab was ever shown (it loads when first shown).
        if (data == null || !isAdded()) {
            return;
        }
        // The dialog is reopened here because getUserDatas cancels it when its reply arrives.
        if (requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 7) {
            dialog = new SweetAlertDialog(getActivity());
            dialog.setTitleText("请稍候...");
            dialog.show();
            getUserDatas(user.getUserid());
        }
    }

    /**
     * 获取消息数量
     *
     * @param userId
     */
    private void getNewsNums(String userId) {
        OkHttpUtils.post()
                .url(Network.netWorks)
                .headers(HeaderParams.newNotice(userId))
                .params(Params.newNotice(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            // The badge is updated only on status "0". newsNumsBean is kept even
                            // when its notice value is not a number; the inner catch then leaves
                            // the badge unchanged.
                            if ("0".equals(status)) {
                                newsNumsBean = gson.fromJson(data, new TypeToken<NewsNumsBean>() {
                                }.getType());
                                try {
                                    // A notice value of "3" puts 3 on the badge before it is
                                    // redrawn.
                                    int nums = Integer.parseInt(newsNumsBean.getNotice());
                                    badgeViewWithIcon.setBadgeNum(nums);
                                    badgeViewWithIcon.redraw();
                                } catch (Exception e) {
                                    e.printStackTrace();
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

    // 定义一个广播监听器 来监听是否有充值成功了
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads without showing the waiting dialog, so the reply's cancel call finds nothing
            // showing unless another path opened it.
            getUserDatas(user.getUserid());
        }
    };

    private void goReLogin() {
        // The session is cleared at once, but the screen change waits 500 ms on a Handler bound to
        // the current thread's looper. After the delay, every tracked activity is finished and the
        // login screen is opened.
        PonyContext.context().clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.finishAll();
                NextActivityRequest.with(getActivity(), LoginActivity.class).go();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to the analytics agent, paired with the pause report in
        // onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the receiver registration made in onCreateView, so each view creation holds
        // exactly one registration on the activity.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the EventBus registration made in onCreateView.
        EventBusUtils.unregister(this);
    }
}
