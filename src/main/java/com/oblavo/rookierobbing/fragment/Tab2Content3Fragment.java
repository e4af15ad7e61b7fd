/*
 * Shows a paged, pull-to-refresh list of the user's orders, requested with myorder and the fixed
 * value "3". The first page is requested from onCreateView, and every request goes through
 * getHttp. Whether an answer replaces or extends lists, the rows the adapter draws, depends on
 * mIsRefreshing. Load-more continues at offset pageNo while the rows held are fewer than the
 * datacount in the last answer. Matching event-bus messages, and a follow-up entered through a
 * row's button and accepted by the server, both empty the list and reload it from offset 0.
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
import com.oblavo.rookierobbing.widget.PopupAddFollowUp;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab2Content3Fragment extends BaseFragment {
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Only pull-to-refresh sets this; the following answer reads it to pick replace over append
     * and resets it on success and failure alike.
     */
    private boolean mIsRefreshing;
    /**
     * Start offset for the next load-more, kept equal to lists.size() after every successful
     * answer; 20 once two full pages are held.
     */
    private int pageNo = 0;
    /**
     * Page size for load-more only; the first-page calls pass 10 directly.
     */
    private int pageSize = 10;
    private Tab2ContentAdapter adapter;
    /**
     * Backing rows for the adapter; item and button clicks look up rows here by position, so the
     * order must match the one on screen.
     */
    private ArrayList<OrderBean.DataBean> lists=new ArrayList<>();
    /**
     * Most recent answer, null until one arrives; its datacount is the total that load-more
     * compares against.
     */
    private OrderBean bean;
    private PopupAddFollowUp mPopupAddFollowUp;
    /**
     * Cached when the view is built and read by commitTags; getHttp looks the user up again
     * instead.
     */
    private UserBeans user;
    private boolean visibleToUser;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab_content2, container, false);
        ButterKnife.bind(this,view);
        ButterKnife.bind(this,view);
        EventBusUtils.register(this);
        user = PonyContext.context().getUser();
        // Clearing before the first request keeps the appended first page from landing after rows
        // left over from a previous view of this fragment.
        lists.clear();
        getHttp(0+"",10+"");
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Tab2ContentAdapter(getActivity());
        recyclerView.addItemDecoration(new SpaceItemDecoration(30,0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Tab2ContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View v) {
                // An order_status of "5" or "4", or an order_type of "1", routes to
                // OrderDetailActivity; any other row goes to OrderDetailsActivity, with the same
                // _gid and _sn extras.
                if ("5".equals(lists.get(index).getOrder_status()) || "4".equals(lists.get(index).getOrder_status())||"1".equals(lists.get(index).getOrder_type())){
                    NextActivityRequest.with(getActivity(), OrderDetailActivity.class)
                            .put("_gid", lists.get(index).getGoods_id())
                            .put("_sn",lists.get(index).getOrder_sn())
                            .go();
                }else {
                    NextActivityRequest.with(getActivity(), OrderDetailsActivity.class)
                            .put("_gid", lists.get(index).getGoods_id())
                            .put("_sn",lists.get(index).getOrder_sn())
                            .go();
                }
            }
        });
        adapter.buttonSetOnclick(new Tab2ContentAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int index) {
                // Passes the row's record tag and order id on to show.
                show(lists.get(index).getRecordtag(),lists.get(index).getOrder_id());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Setting the flag before calling getHttp is what makes the answer replace the
                // rows rather than add to them.
                mIsRefreshing = true;
                getHttp(0+"",10+"");
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // With no answer yet there is no datacount, so the footer closes without a
                // request.
                if (bean == null) { refreshLayout.finishLoadmore(); return; }
                // parseInt throws unless datacount is a decimal number string. Traced: total 13
                // and 10 rows held gives a request at offset 10 for 10 rows; 3 arrive, and on the
                // next pull 13 < 13 is false, so the all-loaded message is shown.
                int data=Integer.parseInt(bean.getDatacount());
                int size=lists.size();
                if(size<data){
                    getHttp(pageNo+"", pageSize+"");
                }else {
                    refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });
        return view;

    }


    /**
     * The first argument is the start offset and the second the page size. Failures are shown, and
     * the rows stay as they were.
     */
    protected void getHttp(final String offset, final String rows) {
        // The user id, the fixed "3", offset and rows are sent both as headers and as form params.
        final UserBeans user = PonyContext.context().getUser();
        // The refresh spinner stops as soon as the request starts; the load-more one when the
        // answer arrives, so a second pull can't ask for the same page again.
        refreshLayout.finishRefresh();
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.myorder(user.getUserid(),"3",offset,rows))
                .params(Params.myorder(user.getUserid(),"3",offset,rows))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误");
                // A failed request closes the footer and cancels a pending refresh, so the next
                // answer to arrive appends instead of clearing.
                refreshLayout.finishLoadmore();
                mIsRefreshing = false;
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishLoadmore();
                Gson gson = new Gson();
                bean = gson.fromJson(response, OrderBean.class);
                // Without a pending refresh that succeeded the new rows are appended, which builds
                // up load-more pages.
                if (mIsRefreshing && bean.getStatus() == 0) {
                    lists.clear();
                    mIsRefreshing = false;
                } else {
                    mIsRefreshing = false;
                }
                if (bean.getStatus() == 0) {
                    lists.addAll(bean.getData());
                    // Setting pageNo to the row count makes the next load-more begin just past the
                    // last row held.
                    pageNo = lists.size();
                    adapter.notifyDataSetChanged();
                    adapter.setList(lists);
                }else {
                    // On a nonzero status the rows stay as they are and the server's msg is shown.
                    showTxt(bean.getMsg());
                }
            }
        });
    }

    /**
     * Delivered on the main thread; any of the four data values empties the list, which the
     * adapter shows at once, and fetches the first page to append to it.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void Event(EventMessage message){
        if ("order".equals(message.getData().toString())||"orders".equals(message.getData().toString())||"reason".equals(message.getData().toString())||"notices".equals(message.getData().toString())){
            lists.clear();
            getHttp(0+"",10+"");
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Creates a new popup each time; its submit callback passes the typed text and the order_id
     * captured here to commitTags.
     */
    public void show(String recordTag,final String order_id) {
        mPopupAddFollowUp = new PopupAddFollowUp(getActivity(), R.style.ActionSheetDialogStyle, "");
        mPopupAddFollowUp.setAddFollowUpCallback(new PopupAddFollowUp.AddFollowUpCallback() {
            @Override
            public void callback(String mInputText) {
                commitTags(mInputText,order_id);
            }
        });
        mPopupAddFollowUp.show();
    }

    /**
     * 提交标签
     */
    protected void commitTags(String text, final String order_id) {

        // Depends on the user field assigned in onCreateView, so it must not run before the view
        // is built.
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.orderRegcord(user.getUserid(),order_id,text))
                .params(Params.orderRegcord(user.getUserid(),order_id,text))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showTxt("网络错误！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Both status and msg must be present; a missing key or a non-JSON body only
                    // logs the exception, and nothing is shown to the user.
                    JSONObject jsonObject = new JSONObject(response);
                    String status=jsonObject.getString("status");
                    String msg=jsonObject.getString("msg");
                    if (status.equals("0")){
                        showTxt("添加成功");
                        // After success the list is cleared and redrawn empty at once, then the
                        // first page is fetched again to include the new record.
                        lists.clear();
                        adapter.notifyDataSetChanged();
                        getHttp(0+"",10+"");
                    }else{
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
        // Matches the register call in onCreateView, so bus events stop reaching a destroyed
        // fragment.
        EventBusUtils.unregister(this);
    }

}
