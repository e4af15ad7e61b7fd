/*
 * Feeds a RecyclerView with coupon rows for one of three coupon states, chosen by the tag given at
 * construction. setList swaps in the data and triggers a full rebind. getItemCount and
 * getItemViewType then choose between normal rows and a single placeholder row, and
 * onCreateViewHolder inflates each kind from its own layout. Each normal row stores its bound
 * position as the item view tag, and the click listener created with that row reads the tag back
 * to report the position to the registered OnItemClickListener.
 */
package com.oblavo.rookierobbing.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.CouponListBean;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CouponListBean.DataBean> list;
    private Activity activity;
    /**
     * Selects the state label and background in onBindViewHolder; only "one", "two" and "three"
     * set them, and any other value leaves coupon_state untouched.
     */
    private String tag = "";

    public CouponListAdapter(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Stores the caller's list reference as is and rebinds everything; null shows the null
     * placeholder, an empty list shows the empty placeholder, and the logged size is 0 for null.
     */
    public void setList(List<CouponListBean.DataBean> list) {
        this.list = list;
        Log.e("555555", (list == null ? 0 : list.size()) + "");
        notifyDataSetChanged();
    }

    /**
     * Placeholder view types; normal rows use the superclass default type 0, so these must stay
     * non-zero and distinct from each other.
     */
    private static final int EMPTY_VIEW = 1;
    private static final int NULL_VIEW = 2;

    /* 第一步：定义RecyclerView子项中的事件监听接口，并定义一个对应该事件监听接口的成员变量 */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Package-private and may be null; taps on rows are ignored until setOnItemClickListener is
     * called.
     */
    OnItemClickListener mOnItemClickListener;

    /* 第二步：为RecyclerView.Adapter 定义一个设置监听的方法（自定义方法），参数就是该事件监听接口类型 */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Placeholder types get no click listener, so the tag cast in the listener below only ever
        // runs on normal rows.
        if (viewType == EMPTY_VIEW) {
            view = inflater.inflate(R.layout.layout_coupon_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == NULL_VIEW) {
            view = inflater.inflate(R.layout.layout_null_view, parent, false);
            return new NullViewHolder(view);
        }
        /* 给 ItemView 设置监听 */
        /* 以下是自定义布局的holder */
        view = inflater.inflate(R.layout.fg_my_coupon_item, parent, false);
        // The listener is attached once per created view but reads the position from the tag that
        // onBindViewHolder rewrites on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CouponListAdapter.ViewHolder) {
            CouponListAdapter.ViewHolder viewHolder = (CouponListAdapter.ViewHolder) holder;
            // Reached only when the list holds at least one element, because a null or empty list
            // yields the placeholder view types instead.
            viewHolder.price.setText(list.get(position).getMoney());
            viewHolder.title.setText(list.get(position).getCouponname());
            viewHolder.take_effect.setText("生效：" + list.get(position).getUse_start_time());
            viewHolder.be_overdue.setText("过期：" + list.get(position).getUse_end_time());
            // The tag fixes one state for the whole list: "one" uses the bg_coupon_state
            // background, while "two" and "three" share bg_coupon_states and differ only in their
            // text.
            if ("one".equals(tag)) {
                viewHolder.coupon_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_coupon_state));
                viewHolder.coupon_state.setText("未使用");
            } else if ("two".equals(tag)) {
                viewHolder.coupon_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_coupon_states));
                viewHolder.coupon_state.setText("已过期");
            } else if ("three".equals(tag)) {
                viewHolder.coupon_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_coupon_states));
                viewHolder.coupon_state.setText("已使用");
            }

            // Must be set on every bound row, because the click listener casts this tag to int.
            holder.itemView.setTag(position);

        } else if (holder instanceof CouponListAdapter.EmptyViewHolder) {
            ((CouponListAdapter.EmptyViewHolder) holder).tipTv.setText("暂无优惠券~");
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView price, title, take_effect, be_overdue, coupon_state;

        public ViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            title = itemView.findViewById(R.id.title);
            take_effect = itemView.findViewById(R.id.take_effect);
            be_overdue = itemView.findViewById(R.id.be_overdue);
            coupon_state = itemView.findViewById(R.id.coupon_state);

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

    /**
     * Wraps the null placeholder layout as inflated; onBindViewHolder binds nothing to it.
     */
    public static class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }


}
