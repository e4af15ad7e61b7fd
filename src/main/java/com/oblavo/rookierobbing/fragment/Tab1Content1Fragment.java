/*
 * Shows a pull-to-refresh, load-more list of items fetched by POST from Network.netWorks, sending
 * the city id and the current filter map in both the headers and the form params. Creation,
 * pull-to-refresh, the "first" broadcast, a filter list posted on EventBus and two activity
 * results all reload through getHttp at offset 0 with size 10, while load-more sends the number of
 * items already held as the offset. Each response is parsed with Gson: status 0 appends the page
 * to lists and hands lists to the adapter, and any other status shows the server message. The
 * listeners and the network callbacks share lists, pageNo, bean, mIsRefreshing and the loading
 * dialog.
 */
package com.oblavo.rookierobbing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.ProductDetailActivity;
import com.oblavo.rookierobbing.adapter.Tab1ContentAdapter;
import com.oblavo.rookierobbing.bean.FeiDanListBean;
import com.oblavo.rookierobbing.bean.FiltersBean;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.oblavo.rookierobbing.utils.SpaceItemDecoration;
import com.oblavo.rookierobbing.utils.WrapContentLinearLayoutManager;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab1Content1Fragment extends BaseFragment {

    /**
     * Tab1Content2Fragment registers for the same action string, so one broadcast reloads both
     * lists while both receivers are registered.
     */
    public static final String action = "first";
    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    /**
     * Sent with every request; it is read from the "city_id" preference on create, on the
     * broadcast and on a filter change, and taken from the result intent for request code 5.
     */
    private String city_id = "";
    private Tab1ContentAdapter adapter;
    /**
     * Only Event rebuilds this map, so reloads started any other way keep sending the last filters
     * chosen.
     */
    private Map<String, String> filterParams = new HashMap<>();
    /**
     * Offset for the next load-more request, counted in items, not pages: each successful response
     * sets it to lists.size(), so after two full pages it is 20 and load-more sends "20" and "10".
     */
    private int pageNo = 0;
    /**
     * Used only by load-more; every other reload passes the literal "10".
     */
    private int pageSize = 10;
    private String city_name = "";

    /**
     * Create, the broadcast, Event and request code 5 each replace this with a newly shown dialog,
     * and onResponse or onError cancels whichever instance the field holds then.
     */
    private SweetAlertDialog dialog;

    //保存item的数组
    private ArrayList<FeiDanListBean.DataBean> lists = new ArrayList<>();
    /**
     * Only pull-to-refresh sets this. The next onResponse then clears lists before adding, so a
     * refresh replaces the items instead of appending. onResponse and onError reset it.
     */
    private boolean mIsRefreshing;
    /**
     * Latest parsed response; load-more reads its datacount as the total item count and does
     * nothing until a first response has set it.
     */
    private FeiDanListBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab_content, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister calls in onDestroy, so Event and the receiver can only fire
        // between onCreateView and onDestroy.
        EventBusUtils.register(this);
        IntentFilter intentFilter = new IntentFilter(action);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        //显示加载框
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        dialog.show();

        city_id = SharePreferce.getInstance(getActivity()).getString("city_id");
        // lists belongs to the fragment instance, not the view, so it can still hold items from an
        // earlier view; clearing it keeps the first page from being appended to them.
        lists.clear();
        //拉取数据
        getHttp("0", "10");
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setPrimaryColors(getResources().getColor(R.color
                .pony_theme));

        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        adapter = new Tab1ContentAdapter(getActivity());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30,0));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Set before the request so onResponse clears the old items only once the new page
                // has arrived; the old items stay on screen until then and are kept if the request
                // fails.
                mIsRefreshing = true;
                //刷新数据
                getHttp("0", "10");
                // getHttp has already closed the header, so the spinner does not wait for the
                // network either way.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //加载更多数据并添加到受控源中，并更新UI
                if (bean == null) { // no page has come yet
                    refreshLayout.finishLoadmore();
                    return;
                }
                // parseInt throws NumberFormatException if datacount is not a decimal integer
                // string. Example: with 25 items in total and 20 held, a request at offset 20 is
                // sent; once 25 are held, the footer closes and the end message shows.
                int count = Integer.parseInt(bean.getDatacount());
                if (lists.size() < count) {
                    // mIsRefreshing is false on this path, so onResponse appends the page; getHttp
                    // closes the footer right away.
                    getHttp(pageNo + "", pageSize + "");
                } else {
                    refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });

        adapter.setOnItemClickListener(new Tab1ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // position indexes lists directly, so this relies on the adapter showing its rows
                // in the same order as lists.
                if (lists != null && lists.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("detail", (Serializable) lists.get(position));
                    intent.putExtra("listType", "robbing");
                    intent.setClass(getActivity(), ProductDetailActivity.class);
                    // Request code 1 ties the detail screen's result to the reload branch in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });
        return view;
    }


    /**
     * Both arguments are strings. Both spinners are closed before sending. The same arguments and
     * the filter map filterParams go into both the headers and the form params.
     */
    protected void getHttp(String pageNo, String pageSize) {

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();

        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers((HeaderParams.allFeidans(pageNo, "0", pageSize, city_id, "", filterParams)))
                .params(Params.allFeidans(pageNo, "0", pageSize, city_id, "", filterParams))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // lists is left untouched on failure, so a failed refresh keeps the items
                        // already shown.
                        dialog.cancel();
                        mIsRefreshing = false;
                        showTxt("网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.cancel();
                        if (mIsRefreshing){
                            lists.clear();
                            mIsRefreshing = false;
                        }else{
                            mIsRefreshing = false;
                        }
                        Gson gson = new Gson();
                        // bean is replaced by every response, including one with a non-zero
                        // status, and load-more then uses that response's datacount.
                        bean = gson.fromJson(response, FeiDanListBean.class);
                        if (bean.getStatus() == 0) {
                            lists.addAll(bean.getData());
                            // Qualified because the pageNo parameter shadows the field; this moves
                            // the next load-more offset past the last item held.
                            Tab1Content1Fragment.this.pageNo = lists.size();
                            adapter.notifyDataSetChanged();
                            adapter.setList(lists);
                        } else {
                            showTxt(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * The "first" broadcast reloads from offset 0 with the city_id now in preferences. The current
     * filters in filterParams are kept.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike pull-to-refresh, the items are cleared before the request, so the list shows
            // empty while the reload runs, and mIsRefreshing stays false so the new page is simply
            // appended.
            lists.clear();
            //显示加载框
            dialog = new SweetAlertDialog(getActivity());
            dialog.setTitleText("请稍候...");
            dialog.show();
            city_id = SharePreferce.getInstance(getActivity()).getString("city_id");
            getHttp("0", "10");
            adapter.notifyDataSetChanged();
        }
    };

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<FiltersBean> filter) {
        // filterParams is rebuilt from scratch for each filter list. An entry with nothing picked
        // gets a fixed default for stype, sprice or status, and is dropped for any other enname.
        // Otherwise pickedKey is the key and pickedFlags the value.
        filterParams.clear();
        for (FiltersBean bean : filter) {
            // Only an entry with both parts empty takes the default branch; one with just one part
            // empty goes to put and can add an empty key or an empty value.
            if (bean.getPickedKey().isEmpty() && bean.getPickedFlags().isEmpty()) {
                if ("stype".equals(bean.getEnname())) {
                    filterParams.put("stype", "0,0,0,0,0,0,0");
                } else if ("sprice".equals(bean.getEnname())) {
                    filterParams.put("sprice", "0,0");
                } else if ("status".equals(bean.getEnname())) {
                    filterParams.put("status", "0,0");
                }
            } else {
                // Example: entries {enname "sprice", nothing picked} and {pickedKey "k",
                // pickedFlags "f"} give the map {"sprice": "0,0", "k": "f"}; a later entry with
                // the same key overwrites an earlier one.
                filterParams.put(bean.getPickedKey(), bean.getPickedFlags());
            }
        }
        // Cleared before the reload so the first page under the new filters is not appended to
        // results from the old ones.
        lists.clear();
        //显示加载框
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请稍候...");
        dialog.show();
        city_id = SharePreferce.getInstance(getActivity()).getString("city_id");
        //拉取数据
        getHttp("0", "10");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreateView so neither the bus nor the activity keeps
        // delivering to this destroyed fragment.
        EventBusUtils.unregister(this);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes without an intent is ignored for both request codes.
        if (data == null)
            return;
        if (requestCode == 1) {
            String order = data.getStringExtra("order");
            // Reloads only when the detail screen returns the extra "order" with the value
            // "order"; any other value leaves the list as it is.
            if ("order".equals(order)) {
                lists.clear();
                adapter.notifyDataSetChanged();
                getHttp("0", "10");
            }
        } else if (requestCode == 5) {
            //显示加载框
            dialog = new SweetAlertDialog(getActivity());
            dialog.setTitleText("请稍候...");
            dialog.show();
            lists.clear();
            // The city comes from the result intent here, not from preferences; later load-more
            // requests use it, but the broadcast and Event read preferences again.
            city_id = data.getStringExtra("city_id");
            city_name = data.getStringExtra("city_name");

            getHttp("0", "10");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking through MobclickAgent, paired with the call in onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
