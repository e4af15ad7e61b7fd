/*
 * Loads the user's type "3" coupon list and shows it through CouponListAdapter with the label
 * "three". onCreateView binds the list, reads the current user and fires getHttp, then attaches
 * the layout manager, item spacing and adapter. A reply with status 0 fills the adapter, and any
 * other status toasts the server's message. The onError body is empty, so a network failure leaves
 * the list blank. There is no click handling and no progress dialog.
 */
package com.oblavo.rookierobbing.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.adapter.CouponListAdapter;
import com.oblavo.rookierobbing.bean.CouponListBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.SpaceItemDecoration;
import com.oblavo.rookierobbing.utils.WrapContentLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CouponList3Fragment extends BaseFragment {
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    private String tag = "three";
    private CouponListAdapter adapter;
    private UserBeans user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_coupon_lists, container, false);
        ButterKnife.bind(this, view);
        user = PonyContext.context().getUser();
        // adapter is only assigned further down, so this request relies on its reply landing after
        // onCreateView has finished.
        getHttp();
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new CouponListAdapter(getActivity(), tag);
        recyclerView.addItemDecoration(new SpaceItemDecoration(35, 35));
        recyclerView.setAdapter(adapter);
        return view;
    }

    protected void getHttp() {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.couponList(user.getUserid(), "3"))
                .params(Params.couponList(user.getUserid(), "3"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CouponListBean bean = new Gson().fromJson(response, CouponListBean.class);
                        // Success is status 0, which swaps in data; any other status shows msg and
                        // keeps the current list.
                        if (bean.getStatus() == 0) {
                            adapter.notifyDataSetChanged();
                            adapter.setList(bean.getData());

                        } else {
                            showTxt(bean.getMsg());

                        }
                    }
                });
    }
}
