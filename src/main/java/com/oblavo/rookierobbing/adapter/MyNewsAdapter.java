/*
 * Lists the user's messages in a RecyclerView, with the same null and empty placeholder rows as
 * the other list adapters. Each bound row shows title, remarks and time, plus an optional link
 * that opens WebViewActivity for http or https URLs. Read or unread styling is chosen from the
 * item's End_push value and its selected flag. Tapping an unread row marks the bean selected,
 * calls the ButtonInterface callback and restyles the row as read in place. Taps on the whole item
 * view go separately to OnItemClickListener through the position tag.
 */
package com.oblavo.rookierobbing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.WebViewActivity;
import com.oblavo.rookierobbing.bean.MyNewsBean;
import com.oblavo.rookierobbing.utils.NextActivityRequest;

import java.util.List;

public class MyNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyNewsBean.DataBean> list;
    private Activity activity;

    public MyNewsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the list by reference, so the selected flags set on its beans when rows are tapped
     * are visible to the caller through the same list.
     */
    public void setList(List<MyNewsBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private static final int EMPTY_VIEW = 1;
    private static final int NULL_VIEW = 2;

    /* 第一步：定义RecyclerView子项中的事件监听接口，并定义一个对应该事件监听接口的成员变量 */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    OnItemClickListener mOnItemClickListener;

    /* 第二步：为RecyclerView.Adapter 定义一个设置监听的方法（自定义方法），参数就是该事件监听接口类型 */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY_VIEW) {
            view = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == NULL_VIEW) {
            view = inflater.inflate(R.layout.layout_null_view, parent, false);
            return new NullViewHolder(view);
        }
        /* 给 ItemView 设置监听 */
        /* 以下是自定义布局的holder */
        view = inflater.inflate(R.layout.my_news_items, parent, false);
        // Independent of the ButtonInterface callback; this listener handles taps on the item view
        // and reads the position from the tag set in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    /* 注意这里使用getTag方法获取position */
                    mOnItemClickListener.onItemClick((int) v.getTag(), v);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.item_news_title.setText(list.get(position).getTitle());
            viewHolder.item_news_content.setText(list.get(position).getRemarks());
            viewHolder.item_news_time.setText(list.get(position).getCreate_time());
            // An empty URL hides the link view; visibility is set in both branches because a
            // recycled row may still carry the other state.
            if (list.get(position).getUrl().isEmpty()){
                viewHolder.item_news_url.setVisibility(View.GONE);
            }else {
                viewHolder.item_news_url.setVisibility(View.VISIBLE);
                viewHolder.item_news_url.setTextColor(Color.parseColor("#1E81D2"));
                // Each bind installs a new listener that replaces the earlier one, so the captured
                // position matches the item now shown.
                viewHolder.item_news_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (list.get(position).getUrl().indexOf("http://") != 0 && list.get(position).getUrl().indexOf("https://") != 0) {
                            Toast.makeText(activity, "此链接无法打开", Toast.LENGTH_SHORT).show();
                        }else {
                            // Passes the URL and a fixed title as extras to WebViewActivity
                            // through the NextActivityRequest builder.
                            NextActivityRequest.with(activity, WebViewActivity.class)
                                    .put("url", list.get(position).getUrl())
                                    .put("title","消息详情")
                                    .go();
                        }
                    }
                });

            }
            // "2" marks a message that may still be unread, and isSelected tells whether the user
            // has already tapped it.
            if ("2".equals(list.get(position).getEnd_push())) {
                if (!list.get(position).isSelected()) {
                    viewHolder.item_news_title.setTextColor(Color.parseColor("#333333"));
                    viewHolder.item_news_content.setTextColor(Color.parseColor("#333333"));
                    viewHolder.item_news_time.setTextColor(Color.parseColor("#666666"));
                    viewHolder.item_news_url.setTextColor(Color.parseColor("#1E81D2"));

                    // The badge is shown only on unread rows; the read branches set it to
                    // INVISIBLE, which keeps its space in the layout.
                    viewHolder.new_news.setVisibility(View.VISIBLE);

                    viewHolder.layout_my_news.setClickable(true);


                    // Order matters: the bean is marked first so later rebinds render the row as
                    // read, then the callback runs, then this holder is restyled directly without
                    // any notify call.
                    viewHolder.layout_my_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list.get(position).setSelected(true);
                            if (buttonInterface != null) {
                                //接口实例化后的回调方法
                                buttonInterface.onclick(v, position);
                            }
                            viewHolder.item_news_title.setTextColor(Color.parseColor("#999999"));
                            viewHolder.item_news_content.setTextColor(Color.parseColor("#999999"));
                            viewHolder.item_news_time.setTextColor(Color.parseColor("#999999"));
                            viewHolder.item_news_url.setTextColor(Color.parseColor("#4DA0E6"));
                            // Turning clickability off stops a second tap from calling the
                            // callback again for the same row.
                            viewHolder.layout_my_news.setClickable(false);
                            viewHolder.new_news.setVisibility(View.INVISIBLE);
                        }

                    });
                } else {

                    // Already tapped: applies the same read styling as the click handler, so a
                    // rebind after the tap looks identical.
                    viewHolder.layout_my_news.setClickable(false);
                    viewHolder.item_news_title.setTextColor(Color.parseColor("#999999"));
                    viewHolder.item_news_content.setTextColor(Color.parseColor("#999999"));
                    viewHolder.item_news_time.setTextColor(Color.parseColor("#999999"));
                    viewHolder.item_news_url.setTextColor(Color.parseColor("#4DA0E6"));
                    viewHolder.new_news.setVisibility(View.INVISIBLE);
                }
            } else if ("1".equals(list.get(position).getEnd_push())) {
                viewHolder.layout_my_news.setClickable(false);
                viewHolder.item_news_title.setTextColor(Color.parseColor("#999999"));
                viewHolder.item_news_content.setTextColor(Color.parseColor("#999999"));
                viewHolder.item_news_time.setTextColor(Color.parseColor("#999999"));
                viewHolder.item_news_url.setTextColor(Color.parseColor("#4DA0E6"));
                viewHolder.new_news.setVisibility(View.INVISIBLE);

            }
            // Needed by the item view listener, which casts this tag to int.
            holder.itemView.setTag(position);

        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).tipTv.setText("放心，有消息会通知你的 ：）");
        }
    }

    @Override
    public int getItemCount() {
        /* 当数据集合大小为0时，我们让其显示占位View */
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        /* 这里的判定规则为 若集合为空，则返回一种特定类型的View */
        if (list == null) {
            return NULL_VIEW;
        } else if (list.size() == 0) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /** 回调接口 */
    private ButtonInterface buttonInterface;

    /**
     * 创建回调接口ButtonInterface
     */
    public interface ButtonInterface {
        void onclick(View view, int position);

    }
    //创建暴露给外部的方法，并将回调接口作为参数，供外部调用此方法实现回调接口的初始化，用来间接的初始化onClick回调的监听。
    public void buttonSetOnclick(ButtonInterface callback) {
        this.buttonInterface = callback;
    }

    /**
     * new_news is the unread badge toggled in onBindViewHolder, and layout_my_news is the view
     * that takes the unread tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView item_news_title, item_news_content, item_news_time,item_news_url, new_news;
        protected LinearLayout layout_my_news;

        public ViewHolder(View itemView) {
            super(itemView);
            item_news_title = itemView.findViewById(R.id.item_news_title);
            item_news_content = itemView.findViewById(R.id.item_news_content);
            item_news_time = itemView.findViewById(R.id.item_news_time);
            item_news_url = itemView.findViewById(R.id.item_news_url);


            layout_my_news = itemView.findViewById(R.id.layout_my_news);

            new_news = itemView.findViewById(R.id.new_news);

        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        protected TextView msgTv;
        protected TextView tipTv;
        protected ImageView img;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tipTv = itemView.findViewById(R.id.empty_tip_tv);
            img = itemView.findViewById(R.id.iv_empty);
        }
    }

    public static class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }


}
