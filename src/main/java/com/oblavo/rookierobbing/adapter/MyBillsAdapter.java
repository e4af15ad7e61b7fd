/*
 * Shows account change records in a RecyclerView using the same placeholder scheme as the coupon
 * list. setList stores the list and rebinds; getItemCount reports one row when the list is null or
 * empty, and getItemViewType turns that row into a null or empty placeholder. Each normal row
 * shows a record's description, time and amount, and reports taps through the position kept in its
 * tag.
 */
package com.oblavo.rookierobbing.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.BillsBean;

import java.util.List;

public class MyBillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BillsBean.DataBean> list;
    private Activity activity;

    public MyBillsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after another
     * notify call.
     */
    public void setList(List<BillsBean.DataBean> list) {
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
            // Uses the generic empty layout; the tip text for it is filled in by onBindViewHolder.
            view = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == NULL_VIEW) {
            view = inflater.inflate(R.layout.layout_null_view, parent, false);
            return new NullViewHolder(view);
        }
        /* 给 ItemView 设置监听 */
        /* 以下是自定义布局的holder */
        view = inflater.inflate(R.layout.fg_my_bill_item, parent, false);
        // Created once per row view; the position comes from the tag written at bind time, so
        // recycled rows report the right index.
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

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Indexing is valid here because normal rows exist only when the list has elements;
            // the amount is shown exactly as getUser_money returns it.
            viewHolder.items_type.setText(list.get(position).getChange_desc());
            viewHolder.items_time.setText(list.get(position).getChange_time());
            viewHolder.items_amount.setText(list.get(position).getUser_money());
            // Required by the click listener, which casts this tag to int.
            holder.itemView.setTag(position);

        } else if (holder instanceof MyBillsAdapter.EmptyViewHolder) {
            ((MyBillsAdapter.EmptyViewHolder) holder).tipTv.setText("暂无账单信息~");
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
        // Default type 0 for data rows, distinct from the placeholder constants 1 and 2.
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView items_type, items_time, items_amount;

        public ViewHolder(View itemView) {
            super(itemView);
            items_type = itemView.findViewById(R.id.items_type);
            items_time = itemView.findViewById(R.id.items_time);
            items_amount = itemView.findViewById(R.id.items_amount);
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
