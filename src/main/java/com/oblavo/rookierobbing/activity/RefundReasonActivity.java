/*
 * Lets the user pick a reason for giving back an order and submit it. onCreate reads the order id
 * from the launch bundle, fills the list with fixed reasons and registers on the default EventBus;
 * each ItemBean posted there replaces the chosen reason text. Submitting with a non-empty reason
 * shows a wait dialog and posts the order id and reason to the server. A reply with status "0"
 * opens a success popup whose confirm button closes the screen and broadcasts an EventMessage with
 * code 1000.
 */
package com.oblavo.rookierobbing.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.adapter.ReasonAdapter;
import com.oblavo.rookierobbing.bean.ItemBean;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.widget.PopupDialog5;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;

public class RefundReasonActivity extends BaseWithTopBarActivity {
   @Bind(R.id.recylerview)
    RecyclerView recylerview;
    /**
     * Read once in onCreate from the bundle under key order_id and sent with every submit.
     */
    private String order_id;
    /**
     * Starts empty so a submit before any choice is refused; only getAdapterClickInfo changes it.
     */
    private String reason = "";
    private ReasonAdapter adapter;
    /**
     * Created per submit and cancelled in both request callbacks, so the wait dialog closes on a
     * reply and on network failure alike.
     */
    private SweetAlertDialog dialog;
    PopupDialog5 successDialog;
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reason);
        ButterKnife.bind(this);
        setTitleText("退单理由");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        order_id = mBundle.findString("order_id");
        recylerview.setHasFixedSize(true);
        //设置单列布局管理器
        recylerview.setLayoutManager(new GridLayoutManager(this,1));
        //设置Adapter
        recylerview.setAdapter(adapter = new ReasonAdapter());
        adapter.replaceAll(getData(), this);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the rows by splitting one comma-separated string: its four reasons become type 1002
     * rows, all unselected, and one type 1003 row with null data is appended last, giving five
     * rows.
     */
    public ArrayList<ItemBean> getData() {
        String data = "客户在异地,电话未接通,客户没资质,不需要";
        String[] datas = data.split(",");
        ArrayList<ItemBean> list = new ArrayList<>();
        for (String item : datas) {
            ItemBean mItemBean = new ItemBean(1002,item,false);
            list.add(mItemBean);
        }
        list.add(new ItemBean(1003,null,false));
        return list;
    }

    /**
     * Runs on the main thread for each ItemBean posted to the default EventBus between onCreate
     * and onDestroy; the last one posted wins and its data text becomes the reason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAdapterClickInfo(ItemBean mItemBean){
        reason = mItemBean.data.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.bnt_commit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bnt_commit:
                // An empty reason only shows a toast; no dialog opens and no request is sent.
                if(StringUtils.isEmpty(reason)){
                    showTxt("提交内容不能为空!");
                }else{
                    dialog = new SweetAlertDialog(this);
                    dialog.setTitleText("请稍候...");
                    dialog.show();
                    getRefundReason();
                }
                break;
        }
    }

    /**
     * Posts to the shared endpoint with headers and params both built from the same order id and
     * reason.
     */
    protected void getRefundReason() {
        OkHttpUtils
                .post()//
                .url(Network.netWorks)//
                .headers(HeaderParams.refundReason(order_id,reason))//
                .params(Params.refundReason(order_id,reason))//
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is cancelled before parsing, so it also closes when the reply
                        // is not valid JSON and the catch below only logs.
                        dialog.cancel();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // Only status "0" leads to a popup; any other status ends here with no
                            // message shown.
                            if (status.equals("0")) {
                                successDialog = new PopupDialog5(RefundReasonActivity.this,msg);
                                successDialog.initApplySuccessStyle();
                                // Confirm closes this screen and then posts EventMessage code 1000
                                // with text "reason" for other subscribers.
                                successDialog.setConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        EventBusUtils.post(new EventMessage<String>(1000,"reason"));
                                    }
                                });
                                // isShow keeps the popup from being opened again while it is
                                // already showing.
                                if (! successDialog.isShow()){
                                    successDialog.onShow();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can time this screen's
        // session.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
