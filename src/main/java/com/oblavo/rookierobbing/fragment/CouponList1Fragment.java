/*
 * Loads the user's type "1" coupon list into a list that does not scroll vertically, with a wait
 * dialog shown until the request returns. onCreateView binds the views, reads the current user,
 * opens the dialog and starts getHttp, then sets up the list and its adapter. The reply callback
 * fills the adapter and shows or hides the remark block. Tapping any coupon finishes the host
 * activity with result code 6. onDestroyView unbinds the views, and the callback checks remark for
 * null to skip replies that arrive after that.
 */
package com.oblavo.rookierobbing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.oblavo.rookierobbing.utils.ScrollSpeedLinearLayoutManger;
import com.oblavo.rookierobbing.utils.SpaceItemDecoration;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CouponList1Fragment extends BaseFragment {


    @Bind(R.id.remark)
    LinearLayout remark;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Label handed to CouponListAdapter; the other two list fragments pass "two" and "three".
     */
    private String tag = "one";
    private CouponListAdapter adapter;
    private UserBeans user;
    private SweetAlertDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_coupon_list, container, false);
        ButterKnife.bind(this, view);
        user = PonyContext.context().getUser();
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        dialog.show();
        // The request starts before adapter is assigned below; the callback uses adapter, so this
        // relies on the reply arriving after onCreateView returns.
        getHttp();
        // Overriding canScrollVertically to return false stops the list from scrolling vertically
        // on its own.
        ScrollSpeedLinearLayoutManger manager = new ScrollSpeedLinearLayoutManger(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        adapter = new CouponListAdapter(getActivity(), tag);
        recyclerView.addItemDecoration(new SpaceItemDecoration(35, 35));
        recyclerView.setAdapter(adapter);
        // Every row does the same thing: position is ignored, and an empty Intent with result code
        // 6 goes back to the calling activity.
        adapter.setOnItemClickListener(new CouponListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent();
                getActivity().setResult(6, intent);
                getActivity().finish();
            }
        });
        return view;
    }

    protected void getHttp() {
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.couponList(user.getUserid(), "1"))
                .params(Params.couponList(user.getUserid(), "1"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows a toast and closes the dialog; the list stays
                        // empty.
                        showTxt("网络错误");
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cancelled before parsing, so the dialog closes even if fromJson throws
                        // on a bad body. A reply that comes after the view is gone has nothing to
                        // fill.
                        dialog.cancel();
                        if (remark == null) {
                            return;
                        }
                        CouponListBean bean = new Gson().fromJson(response, CouponListBean.class);
                        // Status 0 means success; any other status toasts the server's msg and
                        // leaves the list unchanged.
                        if (bean.getStatus() == 0) {
                            // remark is shown only for a non-null, non-empty list: three coupons
                            // make it VISIBLE, while an empty or null data hides it.
                            if (bean.getData() != null) {
                                if (bean.getData().size() > 0) {
                                    remark.setVisibility(View.VISIBLE);
                                } else {
                                    remark.setVisibility(View.GONE);
                                }
                            } else {
                                remark.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            adapter.setList(bean.getData());

                        } else {
                            showTxt(bean.getMsg());

                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
