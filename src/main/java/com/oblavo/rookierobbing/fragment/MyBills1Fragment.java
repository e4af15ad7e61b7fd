/*
 * Shows the signed-in user's bill records in a pull-to-refresh list that the server returns ten
 * rows at a time. onCreateView binds the views, starts the first request and sets up the refresh
 * and load-more listeners, and both listeners call getHttp. The getHttp callback parses each reply
 * and updates the shared fields lists, bean and pageNo. pageNo counts the rows already loaded and
 * is sent as the offset of the next page. mIsRefreshing tells the callback whether the reply
 * replaces the list or is appended to it.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.adapter.MyBillsAdapter;
import com.oblavo.rookierobbing.bean.BillsBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MyBills1Fragment extends BaseFragment {
    /**
     * Holds the last parsed reply. It is null until the first response and is replaced by every
     * response, including ones with a non-zero status.
     */
    private BillsBean bean;
    /**
     * Offset sent with the next load-more request. It becomes lists.size() after each successful
     * reply, so it runs 0, then 10, then 20.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Rows handed to the adapter. The list is cleared on create and on a successful refresh, and
     * load-more replies are appended to it.
     */
    private ArrayList<BillsBean.DataBean> lists = new ArrayList<>();
    private MyBillsAdapter adapter;
    /**
     * Pull-to-refresh sets this flag so that the next reply clears lists before adding rows. Every
     * reply and every error resets it.
     */
    private boolean mIsRefreshing;
    /**
     * Progress dialog shown while the view is created and cancelled in both request callbacks.
     */
    private SweetAlertDialog dialog;
    private boolean visibleToUser;
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;

    public MyBills1Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fg_bills, container, false);
        // Binding has to come before getHttp, because getHttp uses refreshLayout straight away.
        ButterKnife.bind(this, layout);
        lists.clear();
        // Requests the first page: offset 0, ten rows.
        getHttp("0","10");

        dialog=new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        dialog.show();

        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        // Keeps the list in place while the header is pulled, so the header is drawn over the
        // content.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new MyBillsAdapter(getActivity());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, 0));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mIsRefreshing = true;
                // Starts again from offset 0. The flag makes the reply replace the list instead of
                // being appended.
                getHttp("0", "10");
                // Stops the refresh spinner at once instead of waiting for the reply.
                refreshLayout.finishRefresh();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // datacount is the server's total, sent as a string, and there is none until a
                // reply has brought it. parseInt throws if it is not a plain integer.
                if (bean == null || bean.getDatacount() == null) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                int datacount = Integer.parseInt(bean.getDatacount());
                int size=lists.size();
                // For example, with datacount 25 and 20 rows loaded, this asks for offset 20. Once
                // all 25 rows are loaded, the else branch stops paging.
                if (size < datacount) {
                    getHttp(pageNo+"", pageSize+"");
                } else {
                    refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });
        return layout;
    }

    /**
     * 获取网络数据
     */
    protected void getHttp(String pageNo, String pageSize) {
        // Both indicators are closed before the request goes out. The parameters shadow the fields
        // of the same name, which is why the callback writes to MyBills1Fragment.this.pageNo.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // The user id from the current user goes into both the headers and the form fields.
        UserBeans user = PonyContext.context().getUser();
        PostFormBuilder params = OkHttpUtils.post().url( Network.netWorks);
        // Headers and form params are built from the same four values. The fixed second value, 0
        // here, is the only part of the request that differs from MyBills2Fragment (100) and
        // MyBills3Fragment (99).
        params.headers( HeaderParams.accountlog(user.getUserid(),0+"",pageNo,pageSize));
        params.params( Params.accountlog(user.getUserid(), 0+"",pageNo,pageSize)).build().execute( new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误");
                dialog.cancel();
                // A failed refresh leaves the list as it was.
                mIsRefreshing = false;
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.cancel();
                // The list is cleared only here, once a reply has arrived, so the old rows stay on
                // screen until a refresh answer comes back.
                if (mIsRefreshing) {
                    lists.clear();
                    mIsRefreshing = false;
                } else {
                    mIsRefreshing = false;
                }
                Gson gson = new Gson();
                // bean is replaced even when the status is non-zero, so onLoadmore always reads
                // the datacount from the latest reply.
                bean = gson.fromJson(response, BillsBean.class);
                // Any status other than 0 leaves lists and pageNo unchanged and shows the message
                // from the server.
                if (bean.getStatus() == 0) {
                    lists.addAll(bean.getData());
                    // Offset for the next load-more. After a refresh that returned 10 rows, this
                    // is 10.
                    MyBills1Fragment.this.pageNo = lists.size();
                    adapter.notifyDataSetChanged();
                    adapter.setList(lists);
                } else {
                    showTxt(bean.getMsg());
                }
            }

        });
    }

}
