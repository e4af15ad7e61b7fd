/*
 * Backs a tag list with ItemValueEntity items and answers, for OnInitSelectedPosition, which
 * single position is selected. clearAndAddAll replaces the data and onlyAddAll appends, and both
 * refresh the view; setSelected only records the index.
 */
package com.oblavo.rookierobbing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.ItemValueEntity;
import com.oblavo.rookierobbing.widget.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<ItemValueEntity> mDataList;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Starts at 0, so the first item counts as selected until setSelected is called.
     */
    public int position;

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh tag_item view on every call instead of reusing convertView.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        return convertView;
    }

    public void onlyAddAll(List<ItemValueEntity> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<ItemValueEntity> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }

    public void setSelected(int pos) {
        position = pos;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Only the one stored index matches; a negative value from setSelected matches no item.
        if (position == this.position) {
            return true;
        } else {
            return false;
        }
    }
}
