/*
 * Shows the current user's orders in a paged list with pull-to-refresh and load-more, fetched by
 * form POST and parsed with Gson. Every reload goes through getHttp, which replaces the list
 * (refresh), appends a page (load-more, offset equal to the orders already held) or fills a list
 * the caller cleared first. Row buttons open a follow-up note popup or a confirm dialog, and a
 * successful post from either clears the list and fetches the first page again. EventBus messages
 * trigger the same reload, and the subscription lasts from onCreateView to onDestroy.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.OrderDetailActivity;
import com.oblavo.rookierobbing.activity.OrderDetailsActivity;
import com.oblavo.rookierobbing.adapter.Tab2ContentAdapter;
import com.oblavo.rookierobbing.bean.OrderBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SpaceItemDecoration;
import com.oblavo.rookierobbing.utils.WrapContentLinearLayoutManager;
import com.oblavo.rookierobbing.widget.PopupAddFollowUp;
import com.oblavo.rookierobbing.widget.PopupDialog3;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab2Content1Fragment extends BaseFragment {


    @Bind(R.id.rv)
    RecyclerView recyclerView;
    /**
     * Offset of the next load-more request. getHttp sets it to the number of orders held, so after
     * a first page of 10 it is 10.
     */
    private int pageNo = 0;
    /**
     * Row count asked per load-more; the first page and every reload pass "10" directly.
     */
    private int pageSize = 10;
    /**
     * Orders shown, in the order the server sends them; reloads clear it and each successful reply
     * adds to it.
     */
    private ArrayList<OrderBean.DataBean> lists = new ArrayList<>();
    private Tab2ContentAdapter adapter;
    /**
     * Last parsed reply, kept so load-more can compare its data count with the orders held; null
     * until the first reply arrives.
     */
    private OrderBean bean;
    private SweetAlertDialog dialog;
    private UserBeans user;
    private PopupAddFollowUp mPopupAddFollowUp;
    /**
     * Set by pull-to-refresh so the next successful reply replaces the list instead of appending;
     * getHttp resets it on every reply and on error.
     */
    private boolean mIsRefreshing;
    private boolean visibleToUser;
    PopupDialog3 lookingDialog;


    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fg_tab_content2, container, false);
        ButterKnife.bind(this, view);
        EventBusUtils.register(this);
        // Read once here and used by commitTags; getHttp reads the user again on each call.
        user = PonyContext.context().getUser();
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        // getHttp's callback cancels this dialog on both success and error.
        dialog.show();
        lists.clear();
        getHttp("0", "10");

        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setEnableHeaderTranslationContent(false);
        //设置 Footer 为 球脉冲
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        //设置主题颜色
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));
        WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new Tab2ContentAdapter(getActivity());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30,0));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list isn't cleared here, so the old rows stay on screen until the reply
                // replaces them.
                mIsRefreshing = true;
                getHttp("0", "10");
                refreshLayout.finishRefresh();

            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Before any reply there is no count to compare with, so the footer is only
                // closed.
                if (bean == null) { refreshLayout.finishLoadmore(); return; }
                // datacount is taken as the total the server holds. With 23 and 20 loaded, the
                // next request is offset "20", rows "10"; once 23 are loaded the footer closes
                // with the done message.
                int margin = Integer.parseInt(bean.getDatacount());
                if (lists.size() < margin) {
                    getHttp(pageNo + "", pageSize + "");
                } else {
                    refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });
        adapter.setOnItemClickListener(new Tab2ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Both branches send the same two extras, goods id and order sn; only the target
                // activity differs, chosen by status "5" or "4" or type "1".
                if("5".equals(lists.get(position).getOrder_status())
                        || "4".equals(lists.get(position).getOrder_status())
                        || "1".equals(lists.get(position).getOrder_type())){
                    NextActivityRequest.with(getActivity(), OrderDetailActivity.class)
                            .put("_gid", lists.get(position).getGoods_id())
                            .put("_sn", lists.get(position).getOrder_sn())
                            .go();
                }else {
                    NextActivityRequest.with(getActivity(), OrderDetailsActivity.class)
                            .put("_gid", lists.get(position).getGoods_id())
                            .put("_sn", lists.get(position).getOrder_sn())
                            .go();
                }


            }
        });
        adapter.buttonSetOnclick(new Tab2ContentAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // Opens the follow-up note popup for that row's order id.
                show(lists.get(position).getRecordtag(),lists.get(position).getOrder_id());
            }
        });
        adapter.buttonsSetOnclick(new Tab2ContentAdapter.ButtonsInterface() {
            @Override
            public void onclick(View view, final int position) {
                // A new dialog is built on each tap and replaces the one held in lookingDialog.
                lookingDialog = new PopupDialog3(getActivity());
                lookingDialog.initLookingStyle();
                lookingDialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // position is looked up in lists when confirm is pressed, not when the
                        // dialog opened.
                        getLookingPhone(lists.get(position).getOrder_id());
                    }
                });

                if (!lookingDialog.isShow()) lookingDialog.onShow();
            }
        });



        return view;
    }

    /**
     * Posts the order id to the shared endpoint. On status "0" the list is cleared and the first
     * page fetched again, otherwise the server message is shown; a reply that isn't valid JSON is
     * only logged.
     */
    protected void getLookingPhone(String orderId) {

        OkHttpUtils.post()
                .url(Network.netWorks)
                .headers(HeaderParams.semobile(orderId))
                .params(Params.semobile(orderId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String resp = json.getString("status");
                            String msg = json.getString("msg");
                            // Here status is read as a string, while getHttp compares the Gson
                            // field with 0.
                            if (resp.equals("0")) {
                                lists.clear();
                                getHttp("0", "10");
                                adapter.notifyDataSetChanged();
                            }else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * offset is the start offset and rows the row count, both sent as strings for the current user.
     */
    protected void getHttp(String offset, String rows) {
        // Read on every call rather than from the field set in onCreateView.
        UserBeans user = PonyContext.context().getUser();
        // The refresh spinner is closed as soon as a request starts; the load-more one stays until
        // the answer, so a second pull can't ask for the same page again.
        refreshLayout.finishRefresh();
        OkHttpUtils.post()
                .url(Network.netWorks)
                .headers(HeaderParams.myorder(user.getUserid(), "0", offset, rows))
                .params(Params.myorder(user.getUserid(), "0", offset, rows))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误");
                        dialog.cancel();
                        refreshLayout.finishLoadmore();
                        mIsRefreshing = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("vvvvvvvvvvvv", response);
                        dialog.cancel();
                        refreshLayout.finishLoadmore();
                        Gson gson = new Gson();
                        bean = gson.fromJson(response, OrderBean.class);
                        // A successful refresh replaces the list. Every other caller either clears
                        // lists beforehand or is a load-more whose page is appended.
                        if (mIsRefreshing && bean.getStatus() == 0) {
                            lists.clear();
                            mIsRefreshing = false;
                        } else {
                            mIsRefreshing = false;
                        }
                        if (bean.getStatus() == 0) {
                            lists.addAll(bean.getData());
                            // Example: with 10 held, a load-more page of 10 makes pageNo 20, the
                            // offset of the next request.
                            pageNo = lists.size();
                            adapter.notifyDataSetChanged();
                            adapter.setList(lists);
                        } else {
                            showTxt(bean.getMsg());
                        }
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        if("order".equals(message.getData().toString()) || "orders".equals(message.getData().toString())
                || "reason".equals(message.getData().toString()) || "notices".equals(message.getData().toString())){

            // A fresh wait dialog replaces the field, and getHttp's callback cancels whichever
            // dialog the field holds when the reply comes.
            dialog = new SweetAlertDialog(getActivity());
            dialog.setTitleText("请稍候...");
            dialog.show();
            lists.clear();
            getHttp("0", "10");
            adapter.notifyDataSetChanged();
            if("order".equals(message.getData().toString())){
                // Only "order" also sets the adapter flag to "3"; the other three values leave it
                // unchanged.
                adapter.setFlag("3");
            }
        }

    }

    /**
     * The popup gets an empty text argument; the note entered in it goes to commitTags with this
     * row's order id.
     */
    private  void show(String tag,final String order_id){
        mPopupAddFollowUp = new PopupAddFollowUp(getActivity(), R.style.ActionSheetDialogStyle,"");
        mPopupAddFollowUp.setAddFollowUpCallback(new PopupAddFollowUp.AddFollowUpCallback() {
            @Override
            public void callback(String note) {
                commitTags(note,order_id);
            }
        });
        mPopupAddFollowUp.show();
    }

    /**
     * Posts a follow-up note for an order as the user read in onCreateView. On success it shows a
     * confirmation, clears the list and fetches the first page again; otherwise it shows the
     * server message.
     */
    protected void commitTags(String note, String orderId) {
        OkHttpUtils.post()
                .url(Network.netWorks)
                .headers(HeaderParams.orderRegcord(user.getUserid(),orderId,note))
                .params(Params.orderRegcord(user.getUserid(),orderId,note))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showTxt("网络错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String resp = json.getString("status");
                            String msg = json.getString("msg");
                            if (resp.equals("0")) {
                                showTxt("添加成功");
                                lists.clear();
                                adapter.notifyDataSetChanged();
                                getHttp("0", "10");
                            }else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // it is destroyed.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below, so Umeng analytics sees each resume matched by a
        // pause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

}
