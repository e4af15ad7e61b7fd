/*
 * Runs the invite-rewards screen. On create it shows a progress dialog, posts a `spreadShare`
 * request for the current user, and parses the response's `data` into an `ExtensionMoneyBean`.
 * That bean fills the earnings and invite-count labels, and its profit list is rendered as one row
 * per invited friend. Either share button opens a bottom sheet. Choosing one of its two targets
 * posts a `spreadPicture` request, downloads the returned image on a `LoadPicThread` and hands the
 * bitmap to `WxShareUtils` with kind "1" or "2". The field `dialog` is replaced before each
 * request and cancelled by that request's callbacks.
 */
package com.oblavo.rookierobbing.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyConfig;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ExtensionMoneyBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.LoadPicThread;
import com.oblavo.rookierobbing.utils.WxShareUtils;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 推广赚钱界面
 */

public class ExtensionMoneyActivity extends BaseWithTopBarActivity implements View.OnClickListener {

    /**
     * Container that `getSharedFriendsList` appends friend rows to; the bound fields are
     * package-visible because the binder assigns them directly.
     */
    @Bind(R.id.wr_areas)
    LinearLayout wrAreas;
    @Bind(R.id.profit)
    TextView profit;
    @Bind(R.id.share_count)
    TextView shareCount;
    /**
     * Progress dialog for whichever request is in flight; `onClick` replaces it, so a callback
     * cancels the most recent one.
     */
    private SweetAlertDialog dialog;
    /**
     * Stays null until a `spreadShare` response parses into a non-null bean.
     */
    private ExtensionMoneyBean extensionMoneyBean;
    /**
     * Read once in `onCreate`; its user id feeds the headers and params of both requests.
     */
    private UserBeans user;
    /**
     * Replaced on every `show()`, so `onClick` dismisses only the latest sheet.
     */
    private Dialog dialog_bottom;
    private View inflate;
    private LinearLayout layout_friends;
    private LinearLayout layout_my_share;
    private TextView btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_money);
        ButterKnife.bind(this);
        setTitleText("邀请有礼");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
        // Must be assigned before `showData()`, which dereferences `user` while building the
        // request.
        user = PonyContext.context().getUser();
        dialog = new SweetAlertDialog(this);
        dialog.setTitleText("请稍候...");
        // Closed by either callback of the `showData` request, on success or failure.
        dialog.show();
        showData();
    }

    /**
     * Posts `spreadShare` and fills the labels. A missing `data` key throws `JSONException`, which
     * is only printed, and leaves the screen blank.
     */
    private void showData() {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.spreadShare(user.getUserid()))
                .params(Params.spreadShare(user.getUserid())).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        showTxt("网络错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cancelled before parsing so the spinner closes even when the body is
                        // malformed.
                        dialog.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            // Gson returns null for an empty `data` string, which the null check
                            // below turns into a no-op.
                            extensionMoneyBean = gson.fromJson(data, new TypeToken<ExtensionMoneyBean>() {
                            }.getType());
                            if (extensionMoneyBean != null) {
                                // Appending "" turns the value into a String, so the CharSequence
                                // overload of `setText` is used whatever type the getter returns.
                                profit.setText(extensionMoneyBean.getMoney() + "");
                                shareCount.setText(extensionMoneyBean.getMan() + "");
                                getSharedFriendsList(extensionMoneyBean.getProfit());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Adds one `wr_area_items` row per friend showing the mobile number, status and reward text; a
     * null or empty list adds a single `wr_area_empty_items` placeholder instead. Rows are
     * appended to whatever `wrAreas` already holds.
     */
    private void getSharedFriendsList(List<ExtensionMoneyBean.ProfitBean> profit) {
        if (profit != null && profit.size() > 0) {
            for (int i = 0; i < profit.size(); i++) {
                ExtensionMoneyBean.ProfitBean profitBean = profit.get(i);
                LinearLayout soonLayout = new LinearLayout(this);//单个cell
                RelativeLayout.LayoutParams soolayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                soonLayout.setLayoutParams(soolayoutParams);
                // Inflated with no parent, so `addView` gives the row default LinearLayout params
                // rather than those of the item's root.
                LinearLayout wr_area = (LinearLayout) getLayoutInflater().inflate(R.layout.wr_area_items, null);
                TextView phone_number = (TextView) wr_area.findViewById(R.id.phone_number);
                TextView state = (TextView) wr_area.findViewById(R.id.state);
                TextView profitAll = (TextView) wr_area.findViewById(R.id.profit);
                phone_number.setText(profitBean.getMobile());
                // `auth_state` "1" yields "已认证" with "+30抢单优惠券"; any other value, such as "0",
                // yields "已注册" with "认证赚收益".
                if (profitBean.getAuth_state().equals("1")) {
                    state.setText("已认证");
                    profitAll.setText("+30抢单优惠券");
                } else {
                    state.setText("已注册");
                    profitAll.setText("认证赚收益");
                }
                wrAreas.addView(wr_area);
            }
        } else {
            LinearLayout soonLayout = new LinearLayout(this);//单个cell
            RelativeLayout.LayoutParams soolayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            soonLayout.setLayoutParams(soolayoutParams);
            LinearLayout items = (LinearLayout) getLayoutInflater().inflate(R.layout.wr_area_empty_items, null);
            wrAreas.addView(items);
        }
    }

    /**
     * Both buttons lead to the same share sheet.
     */
    @OnClick({R.id.wx_share, R.id.sharing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx_share:
                show();
                break;
            case R.id.sharing:
                show();
                break;
        }
    }

    /**
     * Builds a new bottom sheet on each call, wires its three children to this activity's
     * `onClick`, pins the window to the bottom 30 px up and dims the screen behind it.
     */
    public void show() {
        dialog_bottom = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        //初始化控件
        layout_friends = (LinearLayout) inflate.findViewById(R.id.layout_friends);
        layout_my_share = (LinearLayout) inflate.findViewById(R.id.layout_my_share);
        btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        layout_friends.setOnClickListener(this);
        layout_my_share.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        //将布局设置给Dialog
        dialog_bottom.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog_bottom.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 30;//设置Dialog距离底部的距离
        lp.dimAmount = 0.4f;//背景变暗
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // `dimAmount` only takes effect while `FLAG_DIM_BEHIND` is set.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_bottom.show();//显示对话框
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog_bottom.dismiss();
                break;
            case R.id.layout_friends:
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("请耐心等会...");
                dialog.show();
                getOnlinePicture(user.getUserid(), "1");
                dialog_bottom.dismiss();
                break;
            case R.id.layout_my_share:
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("请耐心等会...");
                dialog.show();
                getOnlinePicture(user.getUserid(), "2");
                dialog_bottom.dismiss();
                break;
        }
    }

    /**
     * Posts `spreadPicture`. On status "0`, `data` is taken as the image URL; any other status
     * shows the server's `msg`. `type` only chooses the share kind, and a value other than "1" or
     * "2" just logs the URL.
     */
    private void getOnlinePicture(String userid, final String type) {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.spreadPicture(userid))
                .params(Params.spreadPicture(userid)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // All three keys are read before status is checked, so a missing msg
                            // throws even on a failed status. A missing data reads as "".
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.optString("data");
                            if ("0".equals(status)) {
                                // The type string is forwarded unchanged as the share kind.
                                if ("1".equals(type)) {
                                    goSharePicture(data, "1");
                                } else if ("2".equals(type)) {
                                    goSharePicture(data, "2");
                                }
                                Log.e("url_pic", data);
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the same text as a network error.
                            showTxt("网络错误");
                        }
                    }
                });

    }

    /**
     * description:下载图片并分享到微信
     */
    private void goSharePicture(String url, final String kind) {
        // The no-argument Handler is bound to the calling thread's looper, so `handleMessage` runs
        // there. It expects `msg.obj` to hold the downloaded bytes.
        LoadPicThread loadPicThread = new LoadPicThread(url, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                byte[] img = (byte[]) msg.obj;
                // `kind` ("1" or "2") reaches `WxShareUtils` unchanged, together with the app id
                // from `PonyConfig`.
                WxShareUtils.WxBitmapShare(ExtensionMoneyActivity.this, PonyConfig.WX_APPID, Bytes2Bimap(img), kind);
            }
        });
        loadPicThread.start();

    }

    /**
     * An empty array returns null without decoding; otherwise the whole array is decoded, and
     * `BitmapFactory` returns null if the bytes are not an image.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with `MobclickAgent.onPause` so analytics measures the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
