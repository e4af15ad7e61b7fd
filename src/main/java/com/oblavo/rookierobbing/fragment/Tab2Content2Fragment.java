/*
 * Shows the user's orders as a paged, pull-to-refresh list, fetched with the myorder request and
 * the fixed value "2". onCreateView builds the view and sends the first page request. getHttp
 * posts every page request, and its answer either replaces or extends lists, the rows the adapter
 * draws, depending on mIsRefreshing. Load-more asks for the next page at offset pageNo while fewer
 * rows are held than the server's datacount in bean. Event-bus messages and a follow-up submitted
 * through a row's button both empty lists and reload from offset 0.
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

public class Tab2Content2Fragment extends BaseFragment {
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set only by pull-to-refresh; the next answer reads it to decide whether to replace the rows,
     * and then clears it whether or not the request succeeded.
     */
    private boolean mIsRefreshing;
    /**
     * Offset for the next load-more request; after each successful answer it becomes lists.size(),
     * so it is 10 after a first page of 10 rows.
     */
    private int pageNo = 0;
    /**
     * Rows asked for per load-more request; the first-page requests pass 10 as a literal instead
     * of reading this field.
     */
    private int pageSize = 10;
    private Tab2ContentAdapter adapter;
    /**
     * Rows in display order; the click handlers index into it with the adapter position, so it has
     * to stay in step with what the adapter shows.
     */
    private ArrayList<OrderBean.DataBean> lists=new ArrayList<>();
    /**
     * Last parsed answer, null until the first one arrives; load-more reads its datacount as the
     * total number of rows available.
     */
    private OrderBean bean;
    private PopupAddFollowUp mPopupAddFollowUp;
    /**
     * Read once in onCreateView and used by commitTags, whereas getHttp fetches the user again on
     * every call.
     */
    private UserBeans user;
    private boolean visibleToUser;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab_content2, container, false);
        ButterKnife.bind(this,view);
        EventBusUtils.register(this);
        user = PonyContext.context().getUser();
        // Emptying lists first means the first page, which is appended because mIsRefreshing is
        // false here, doesn't stack on rows kept from an earlier view of this fragment.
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
                // Rows whose order_status is "5" or "4", or whose order_type is "1", open
                // OrderDetailActivity; every other row opens OrderDetailsActivity; both get the
                // same goods id and order sn extras.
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
                // Hands the tapped row's record tag and order id to show.
                show(lists.get(index).getRecordtag(),lists.get(index).getOrder_id());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The flag has to be set before the request goes out, so that its answer replaces
                // the rows instead of appending to them.
                mIsRefreshing = true;
                getHttp(0+"",10+"");
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Before any answer arrives there is no total to compare against, so the footer
                // just closes.
                if (bean == null) { refreshLayout.finishLoadmore(); return; }
                // datacount must be a decimal number string or parseInt throws. Example: with a
                // total of 25 and 20 rows held, load-more asks for offset 20 and 10 rows; once 5
                // more arrive, 25 < 25 fails and the all-loaded message shows instead.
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
     * Posts the myorder request: offset is the start offset and rows the page size. An error
     * is shown and leaves the rows unchanged; a refresh that fails ends without clearing them.
     */
    protected void getHttp(final String offset, final String rows) {
        // The user id, the fixed "2", offset and rows go into both the headers and the form
        // params.
        final UserBeans user = PonyContext.context().getUser();
        // The refresh indicator closes here, before the request is sent; the load-more one waits
        // for the answer, so a second pull can't ask for the same page again.
        refreshLayout.finishRefresh();
        OkHttpUtils.post().url(Network.netWorks)
                .headers(HeaderParams.myorder(user.getUserid(),"2",offset,rows))
                .params(Params.myorder(user.getUserid(),"2",offset,rows))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the footer closes and any pending refresh is dropped, so a later
                // answer appends instead of clearing the list.
                showTxt("网络错误");
                refreshLayout.finishLoadmore();
                mIsRefreshing = false;
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishLoadmore();
                Gson gson = new Gson();
                bean = gson.fromJson(response, OrderBean.class);
                // Responses that are not a successful refresh append, which is how load-more pages
                // accumulate.
                if (mIsRefreshing && bean.getStatus() == 0) {
                    lists.clear();
                    mIsRefreshing = false;
                } else {
                    mIsRefreshing = false;
                }
                if (bean.getStatus() == 0) {
                    lists.addAll(bean.getData());
                    // pageNo follows the total number of rows held, so the next load-more starts
                    // right after the last row.
                    pageNo = lists.size();
                    adapter.notifyDataSetChanged();
                    adapter.setList(lists);
                }else {
                    // A nonzero status shows the server's msg and leaves lists untouched.
                    showTxt(bean.getMsg());
                }
            }
        });
    }

    /**
     * Runs on the main thread; for any of the four data values it empties the rows, and the
     * adapter shows the empty list at once, while the first page is fetched and appended to it.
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
     * Builds a fresh popup on every call; when the user submits, the entered text goes to
     * commitTags with the order_id captured here.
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

        // Uses the user field set in onCreateView, so it relies on the view having been created
        // first.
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
                    // status and msg are both required keys; if either is missing or the body
                    // isn't JSON, the exception is only logged and the user sees nothing.
                    JSONObject jsonObject = new JSONObject(response);
                    String status=jsonObject.getString("status");
                    String msg=jsonObject.getString("msg");
                    if (status.equals("0")){
                        showTxt("添加成功");
                        // On success the rows are emptied and redrawn at once, then the first page
                        // is reloaded so the new record appears.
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
        // Pairs with the register call in onCreateView, so the bus stops delivering events to a
        // destroyed fragment.
        EventBusUtils.unregister(this);
    }
}
