/*
 * Fills a RecyclerView with eight rows of the same item layout and binds no data to them. Each
 * bind stores the row position as the view tag, which the click listener added at creation reads
 * to report the click to an OnItemClickListener.
 */
package com.oblavo.rookierobbing.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.oblavo.rookierobbing.R;

public class Tab3ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int EMPTY_VIEW = 1;
    private final static int NULL_VIEW = 2;

    private Activity activity;

    public Tab3ContentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Every view type gets the same item layout.
        View view = inflater.inflate(R.layout.fg_tab3_list_item, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    // The tag is set in onBindViewHolder, so a recycled row reports its current
                    // position.
                    mOnItemClickListener.onItemClick((Integer) v.getTag(), v);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at eight regardless of any data.
        return 8;
    }

    public static class NullViewHolder extends RecyclerView.ViewHolder {
        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected FlowLayout flowLayout;
        protected TextView be_overdue;
        protected TextView take_effect;
        protected TextView price;
        protected TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * When null, row clicks are ignored.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mOnItemClickListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
