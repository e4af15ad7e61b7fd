/*
 * Feeds a RecyclerView with listing entries and picks one of three row kinds. A bare placeholder
 * is shown when no list has been set (null), one tip row is shown when the list is empty, and
 * otherwise there is one detail row per entry. setList swaps the list and refreshes, and
 * getItemCount reports a single row in the null and empty cases so getItemViewType can choose the
 * matching placeholder. During binding, each detail row stores its position as the view tag. The
 * click listener attached in onCreateViewHolder reads that tag to report clicks to the registered
 * OnItemClickListener.
 */
package com.oblavo.rookierobbing.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.FeiDanListBean;

import java.util.List;

/**
 * 菲单界面
 */

public class Tab1ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * 空数据时显示空View
     */
    private static final int EMPTY_VIEW = 1;
    /**
     * 并根据接口返回null显示空空View
     */
    private static final int NULL_VIEW = 2;

    /**
     * Stays null until setList is called, and null and empty lead to different placeholder rows.
     */
    private List<FeiDanListBean.DataBean> list;
    /**
     * Used to load the button drawables and to inflate the tag chips.
     */
    private Activity activity;


    public Tab1ContentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<FeiDanListBean.DataBean> list) {
        // Keeps the caller's list reference and redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY_VIEW) {
            View v = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(v);
        }
        if (viewType == NULL_VIEW) {
            View v = inflater.inflate(R.layout.layout_null_view, parent, false);
            return new NullViewHolder(v);
        }
        View v = inflater.inflate(R.layout.fg_tab1_list_item, parent, false);
        // The listener is attached once per created view and reads the tag written in
        // onBindViewHolder, so it reports the position of the most recent bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is registered are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((Integer) v.getTag(),v);
                }
            }
        });
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.item_name.setText(list.get(position).getUsername());
            viewHolder.item_city.setText(list.get(position).getCity_name());
            // An "未知" profession shows only a leading "| " instead of the "| name |" form.
            if (list.get(position).getProfession_name().equals("未知")) {
                viewHolder.item_prefession.setText("| ");
            } else {
                viewHolder.item_prefession.setText("| " + list.get(position).getProfession_name() + " |");
            }
            viewHolder.item_pony_type.setText(list.get(position).getLoan_use());
            viewHolder.item_time.setText(list.get(position).getShowtime());
            viewHolder.item_amount.setText(list.get(position).getLoan_amount() + "万元");
            viewHolder.item_deadline.setText(list.get(position).getLoan_length());
            // Status strings choose the button style. "0" shows "抢单", while "2", "3", "6" and "-1"
            // share the "已被抢" style. "1" shows "特价单", and any other value hides the button.
            if (list.get(position).getStatus().equals("0")) {
                viewHolder.robbing.setVisibility(View.VISIBLE);
                viewHolder.robbing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bnt_rushs));
                viewHolder.robbing.setText("抢单");
            } else if (list.get(position).getStatus().equals("2") ||
                    list.get(position).getStatus().equals("3") || list.get(position).getStatus().equals("6") || list.get(position).getStatus().equals("-1")) {
                viewHolder.robbing.setVisibility(View.VISIBLE);
                viewHolder.robbing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bnt_rushed));
                viewHolder.robbing.setText("已被抢");
            }else if (list.get(position).getStatus().equals("1")) {
                viewHolder.robbing.setVisibility(View.VISIBLE);
                viewHolder.robbing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bnt_rush));
                viewHolder.robbing.setText("特价单");
            } else {
                viewHolder.robbing.setVisibility(View.GONE);
            }


            // Level "1" shows the badge and "2" hides it while keeping its space. Any other value
            // leaves whatever visibility this recycled holder had from an earlier bind.
            if (list.get(position).getLevel().equals("1")) {
                viewHolder.high_quality.setVisibility(View.VISIBLE);
            } else if (list.get(position).getLevel().equals("2")) {
                viewHolder.high_quality.setVisibility(View.INVISIBLE);
            }

            // Holders are recycled, so the chips from the entry bound before must be removed or
            // they would pile up.
            viewHolder.flowLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with 10/5 pixel margins is shared by every chip in this row.
            params.setMargins(10, 5, 10, 5);
            for (int i = 0; i < list.get(position).getTagsapp().size(); i++) {
                if (i < list.get(position).getTagsapp().size()) {
                    TextView params_item = (TextView) LayoutInflater.from(activity)
                            .inflate(R.layout.item_tabs_param_item, null);
                    params_item.setText(list.get(position).getTagsapp().get(i));
                    params_item.setLayoutParams(params);
                    viewHolder.flowLayout.addView(params_item, params);
                }
            }
            // This is read back by the click listener set in onCreateViewHolder.
            viewHolder.itemView.setTag(position);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).tipTv.setText("暂无商机~");
        }
    }


    @Override
    public int getItemCount() {
        // For example, a null list gives 1, an empty list gives 1, and five entries give 5.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null) {
            return NULL_VIEW;
        }
        if (list.size() == 0) {
            return EMPTY_VIEW;
        }
        // The default type is 0, which matches neither placeholder constant, so onCreateViewHolder
        // falls through to the detail layout.
        return super.getItemViewType(position);
    }

    /**
     * Shows the empty-list layout, and its tip text is set during binding.
     */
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

    /**
     * Holds no views because the null layout is shown as inflated, and binding skips this holder.
     */
    public static class NullViewHolder extends RecyclerView.ViewHolder {


        public NullViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the detail row's views once per inflation so binding can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView item_name;
        protected TextView high_quality;
        protected TextView robbing;
        protected FlowLayout flowLayout;
        protected TextView item_city;
        protected TextView item_prefession;
        protected TextView item_pony_type;
        protected TextView item_time;
        protected TextView item_amount;
        protected TextView item_deadline;

        public ViewHolder(View itemView) {
            super(itemView);
            this.item_name = (TextView) itemView.findViewById(R.id.item_name);
            this.high_quality = (TextView) itemView.findViewById(R.id.high_quality);
            this.robbing = (TextView) itemView.findViewById(R.id.robbing);
            this.flowLayout = (FlowLayout) itemView.findViewById(R.id.sub_container);
            this.item_city = (TextView) itemView.findViewById(R.id.item_city);
            this.item_prefession = (TextView) itemView.findViewById(R.id.item_prefession);
            this.item_pony_type = (TextView) itemView.findViewById(R.id.item_pony_type);
            this.item_time = (TextView) itemView.findViewById(R.id.item_time);
            this.item_amount = (TextView) itemView.findViewById(R.id.item_amount);
            this.item_deadline = (TextView) itemView.findViewById(R.id.item_deadline);
        }
    }

    /**
     * Package-private and null until setOnItemClickListener is called.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //点击事件的监听器
    public interface OnItemClickListener {
        /**
         * position is the adapter position stored as the row's tag at its last bind.
         */
        void onItemClick(int position,View view);
    }


}
