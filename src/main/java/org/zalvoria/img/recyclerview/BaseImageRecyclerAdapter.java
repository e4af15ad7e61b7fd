/*
 * Base adapter for image grids and lists. Subclasses supply onCreate and onBind, while the base
 * handles the optional camera cell, the data list and item clicks. With hasCamera set, every
 * adapter position is one ahead of its mData index. Subclasses must therefore read items through
 * getItem, not mData.get(position).
 */
package org.zalvoria.img.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器基类。hasCamera 时第 0 项为相机（view type 0），数据项依次后移一位
 */
public abstract class BaseImageRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected boolean hasCamera; // 第一项为相机
    protected LayoutInflater layoutInflater;
    protected List<T> mData = new ArrayList<>();
    private OnRecyclerItemClickListener<T> mItemClickListener;

    public void setData(List<T> data) {
        // A null list becomes an empty one. The given list is kept by reference, so later changes
        // made by the caller show up on the next notify.
        mData = (data != null) ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Example: with hasCamera, position 3 reads mData[2]. Position 0 is the camera cell and
        // has no data item.
        return mData.get(hasCamera ? position - 1 : position);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasCamera ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the camera slot is type 0; every data row is type 1, whether or not a camera cell
        // is shown.
        return (hasCamera && position == 0) ? 0 : 1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent, so subclasses can use layoutInflater
        // inside onCreate.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        onBind(holder, position);
        // The camera cell gets no click handler here, so a subclass must handle its own clicks.
        if (mItemClickListener != null && getItemViewType(position) != 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the position captured when the row was bound, converted to a data
                    // item by getItem.
                    mItemClickListener.onItemClick(holder, position, getItem(position));
                }
            });
        }
    }

    protected abstract VH onCreate(ViewGroup vg, int viewType);

    protected abstract void onBind(VH holder, int position);
}
