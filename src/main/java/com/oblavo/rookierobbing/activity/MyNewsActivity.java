/*
 * Shows the signed-in user's messages in a list with pull-to-refresh and load-more paging, and
 * lets the user mark one message or all of them as read. Every page request goes through
 * getMyNewsDatas. Its reply replaces bean, appends its items to lists and sets pageNo to the new
 * list size, so the next load-more asks for the offset of the items already held. Pull-down sets
 * mIsRefreshing so that the next successful reply empties lists before appending. Marking one
 * message read only posts an event, while marking all read also clears lists and fetches the first
 * page again.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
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
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, registered only for the all-read button on the right of
 * the top bar.
 */
public class MyNewsActivity extends BaseWithTopBarActivity implements View.OnClickListener {

    @Bind(R.id.fragment_tab1_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    private MyNewsAdapter adapter;
    /**
     * Set by pull-down and reset by the next reply or error; while set, the reply empties lists
     * before adding its page, so old items stay visible until new ones arrive.
     */
    private boolean mIsRefreshing;
    /**
     * Last parsed page reply, replaced by each response whatever its status; while it is null, or
     * has no datacount, load-more just finishes.
     */
    private MyNewsBean bean;
    private UserBeans user;
    private SweetAlertDialog dialog;
    /**
     * Offset sent by load-more, not a page index: each successful reply sets it to lists.size(),
     * so after a full first page of 10 it is 10.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Every message loaded so far; the same list is handed to the adapter, so a row position
     * reported by the adapter indexes it directly.
     */
    private ArrayList<MyNewsBean.DataBean> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        ButterKnife.bind(this);
        setTitleText("我的消息");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        user = PonyContext.context().getUser();

        // The caller must put a NewsNumsBean under "notice_nums" whose notice count parses as an
        // integer; only a positive count enables the all-read button.
        NewsNumsBean notices = (NewsNumsBean) getIntent().getSerializableExtra("notice_nums");
        int notice = Integer.parseInt(notices.getNotice());
        if (notice > 0) {
            setRightTexts("全部已读", this);
        } else {
            disableRightsButton();
        }
        lists.clear();
        // Requests the first ten messages; pageNo stays 0 until a reply arrives.
        getMyNewsDatas("0", "10");
        //显示请求弹框
        dialog = new SweetAlertDialog(this);
        dialog.setTitleText("请稍候...");
        dialog.show();

        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        // Keeps the list in place while the refresh header is pulled down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.pony_theme));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new MyNewsAdapter(this);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, 30));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mIsRefreshing = true;
                getMyNewsDatas("0", "10");
                MyNewsActivity.this.refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // datacount is the server's total count from the last parsed response. Until a reply
                // has brought one there is nothing to load after. Loading stops once lists holds
                // that many items.
                if (bean == null || bean.getDatacount() == null) {
                    MyNewsActivity.this.refreshLayout.finishLoadmore();
                    return;
                }
                // Example: with datacount "25", replies leave lists at 10, 20 and then 25 items,
                // with load-more sending pageNo 10 and then 20; the next pull-up finds 25 not
                // below 25 and shows the all-loaded notice.
                int dataCount = Integer.parseInt(bean.getDatacount());
                if (lists.size() < dataCount) {
                    getMyNewsDatas(pageNo + "", pageSize + "");
                } else {
                    MyNewsActivity.this.refreshLayout.finishLoadmore();
                    showTxt("全部数据加载完毕！");
                }
            }
        });

        adapter.buttonSetOnclick(new MyNewsAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // Marks the tapped message read by its id; this screen does not reload its list
                // afterwards.
                endNotice(lists.get(position).getId());
            }
        });
    }


    //我的消息数据
    private void getMyNewsDatas(final String pageNo, final String pageSize) {
        // Closes any running refresh or load-more animation before sending, so neither spinner
        // waits on the reply.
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
                        // The dialog is cancelled on every reply or error, including later ones
                        // when it is already closed.
                        dialog.cancel();
                        showTxt("网络错误！");
                        // A failed pull-down leaves the list as it was.
                        mIsRefreshing = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.cancel();
                        // Only a pull-down reply clears lists; both branches reset the flag so
                        // that a later load-more reply appends.
                        if (mIsRefreshing) {
                            lists.clear();
                            mIsRefreshing = false;
                        } else {
                            mIsRefreshing = false;
                        }
                        Gson gson = new Gson();
                        // bean is replaced even when status is not 0, so that reply's datacount
                        // then governs load-more.
                        bean = gson.fromJson(response, MyNewsBean.class);
                        int status = bean.getStatus();
                        if (status == 0) {
                            lists.addAll(bean.getData());
                            MyNewsActivity.this.pageNo = lists.size();
                            adapter.notifyDataSetChanged();
                            adapter.setList(lists);
                        } else {
                            showTxt(bean.getMsg());
                        }
                    }
                });
    }

    //消息已读
    private void endNotice(String id) {
        // Marks one message read; a "0" status posts an EventMessage with code 1000 and
        // "click_news" through EventBusUtils, and any other status shows the server's msg.
        OkHttpUtils
                .post()
                .url(Network.netWorks)
                .headers(HeaderParams.endNotice(user.getUserid(), id))
                .params(Params.endNotice(user.getUserid(), id))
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
                            // A reply missing status or msg throws JSONException, which is only
                            // printed, so the user sees nothing.
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            if ("0".equals(status)) {
                                EventBusUtils.post(new EventMessage<Object>(1000, "click_news"));
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The button is disabled at once, before the all-read reply arrives, so it cannot be
        // pressed twice.
        addEndNotice();
        disableRightsButton();
    }

    /**
     * Marks every message read for the user; on a "0" status it posts "all_reading" with code 1000
     * and reloads the first page.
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
                                EventBusUtils.post(new EventMessage<Object>(1000, "all_reading"));

                                // Clearing here while mIsRefreshing is false makes the reply
                                // append to an empty list, leaving just the first page and
                                // resetting pageNo to its size.
                                lists.clear();
                                getMyNewsDatas("0", "10");
                                adapter.notifyDataSetChanged();
                            } else {
                                showTxt(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause closes it, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
