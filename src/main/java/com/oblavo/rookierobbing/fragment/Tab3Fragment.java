/*
 * Shows the user's message list with pull-to-refresh and load-more, plus a marker view (screen)
 * that stays visible while unread notices remain. onCreateView asks for the notice count and the
 * first page, opens a wait dialog that the list reply cancels, and sets up the refresh layout and
 * RecyclerView. getMyNewsDatas adds each reply's items to lists. It clears lists first when
 * mIsRefreshing is set, and it stores the list size in pageNo as the next offset. Tapping an
 * item's button calls endNotice, and clicking the marker calls addEndNotice. On success, both post
 * an EventBus message and then reload the count or the list.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.adapter.MyNewsAdapter;
import com.oblavo.rookierobbing.bean.MyNewsBean;
import com.oblavo.rookierobbing.bean.NewsNumsBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.SpaceItemDecoration;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Fragment extends BaseFragment {

    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.screen)
    TextView screen;
    /**
     * Its user id goes into the headers and params of every request here.
     */
    private UserBeans user;
    private SweetAlertDialog dialog;
    /**
     * Holds the latest list reply, whatever its status; load-more reads its total count.
     */
    private MyNewsBean bean;
    /**
     * Set by pull-to-refresh so the next list reply replaces lists instead of adding to it. It is
     * reset after every reply and on error.
     */
    private boolean mIsRefreshing;
    /**
     * pageNo is an item offset, not a page index: after two full pages of 10 it is 20.
     */
    private int pageNo = 0, pageSize = 10;
    private ArrayList<MyNewsBean.DataBean> lists = new ArrayList<>();
    private MyNewsAdapter adapter;
    private NewsNumsBean newsNumsBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_tab_3, container, false);
        ButterKnife.bind(this, rootView);
        user = PonyContext.context().getUser();
        getNewsNums(user.getUserid());
        lists.clear();
        // The first page starts at offset "0" with size "10", as strings, like all paging values
        // sent here.
        getMyNewsDatas("0", "10");

        // The dialog is shown after the first request is sent; the list request's success and
        // error callbacks both cancel it.
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        dialog.show();

        //设置 Header 为 Material样式
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        // Keeps the list in place while the Material header is pulled down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        //设置 Footer 为 球脉冲
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new MyNewsAdapter(getActivity());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, 30));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The flag must be set before the request so that its reply clears the old items.
                mIsRefreshing = true;
                getNewsNums(user.getUserid());
                // 刷新查询全部
                getMyNewsDatas("0", "10");
                // The spinner is stopped at once instead of waiting for the reply; getMyNewsDatas
                // stops it as well.
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // 当前数据总和
                // There is none until a reply has brought it.
                if (bean == null || bean.getDatacount() == null) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                // datacount is the server's total as a string. For example, with 20 items held and
                // a total of 25, the next call asks for offset 20 and gets 5 more. At 25 the else
                // branch ends loading and shows the message.
                int count = Integer.parseInt(bean.getDatacount());
                // 没有大于当前全部数据量
                if (lists.size() < count) {
                    getMyNewsDatas(pageNo + "", pageSize + "");
                } else {
                    refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });
        adapter.buttonSetOnclick(new MyNewsAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // The position indexes the same list object that the adapter was given through
                // setList, so the adapter's positions match it.
                endNotice(lists.get(position).getId());
            }
        });
        return rootView;
    }

    /**
     * 查询我的消息
     */
    private void getMyNewsDatas(String pageNo, String pageSize) {
        // Any refresh or load-more spinner is closed as soon as a request starts.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.notice(user.getUserid(), pageNo, pageSize))
                .params(Params.notice(user.getUserid(), pageNo, pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        showTxt("网络错误！");
                        // A failed refresh leaves the list as it was.
                        mIsRefreshing = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.cancel();
                        // Both branches reset the flag, so only the first reply after a refresh
                        // clears the list.
                        if (mIsRefreshing) {
                            lists.clear();
                            mIsRefreshing = false;
                        } else {
                            mIsRefreshing = false;
                        }
                        Gson gson = new Gson();
                        // bean is replaced on every reply, even when the status is not 0, so
                        // load-more always sees the newest datacount.
                        bean = gson.fromJson(response, MyNewsBean.class);
                        if (bean.getStatus() == 0) {
                            lists.addAll(bean.getData());
                            // The next offset is the number of items now held: after a first page
                            // of 10 it becomes 10, and a refresh that gets 10 sets it back to 10.
                            Tab3Fragment.this.pageNo = lists.size();
                            adapter.notifyDataSetChanged();
                            // The adapter receives the same list instance, so later clears and
                            // additions change its data directly.
                            adapter.setList(lists);
                        } else {
                            showTxt(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * 查询通知是否阅读完
     */
    private void getNewsNums(String userId) {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.newNotice(userId))
                .params(Params.newNotice(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when a key is missing; the catch
                            // below only prints it, so the marker keeps its state.
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            // Only status "0" updates the marker, if the view is still there. It is
                            // shown while the notice count is above 0, and hidden at 0 or below.
                            if ("0".equals(status)) {
                                // The data field is itself JSON text, parsed again into a
                                // NewsNumsBean.
                                newsNumsBean = gson.fromJson(data, new TypeToken<NewsNumsBean>() {
                                }.getType());
                                // screen is null after ButterKnife.unbind, so a reply arriving
                                // after the view is destroyed changes nothing.
                                if (null != newsNumsBean && null != screen) {
                                    if (Integer.parseInt(newsNumsBean.getNotice()) <= 0) {
                                        screen.setVisibility(View.GONE);
                                    } else {
                                        screen.setVisibility(View.VISIBLE);
                                    }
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
     * 查看公告
     *
     * @param newsId
     */
    private void endNotice(String newsId) {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.endNotice(user.getUserid(), newsId))
                .params(Params.endNotice(user.getUserid(), newsId))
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
                            if ("0".equals(status)) {
                                // Tells EventBus subscribers with code 1000 that one notice was
                                // read, then asks for the count again so the marker follows the
                                // server.
                                EventBusUtils.post(new EventMessage<String>(1000, "click_news"));
                                getNewsNums(user.getUserid());
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; getNewsNums checks screen for this case.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.screen)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.screen) {
            // The marker is hidden before the server answers, and a failed request does not show
            // it again.
            screen.setVisibility(View.GONE);
            addEndNotice();
        }
    }

    /**
     * 全部阅读
     */
    private void addEndNotice() {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.addEndNotice(user.getUserid()))
                .params(Params.addEndNotice(user.getUserid()))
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
                            if ("0".equals(status)) {
                                // After the broadcast, the list is emptied and reloaded from
                                // offset "0". mIsRefreshing is false here, so the reply adds its
                                // items to the now-empty list.
                                EventBusUtils.post(new EventMessage<String>(1000, "all_reading"));
                                lists.clear();
                                getMyNewsDatas("0", "10");
                                // The adapter is refreshed right away to show the emptied list;
                                // the reload's reply refreshes it again with the new items.
                                adapter.notifyDataSetChanged();
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
