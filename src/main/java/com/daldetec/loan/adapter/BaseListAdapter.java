/*
 * Keeps its own copy of the items and reuses the row view the list offers, inflating itemLayout
 * only when there is none, then lets the subclass fill it. The row being bound is kept in a field,
 * so setText and getBoundView have meaning only inside bindView. getView and bindView must run on
 * one thread.
 */
package com.daldetec.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill each row in bindView, through setText on
 * the row being bound.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int itemLayout;
    private final List<T> items = new ArrayList<>();
    /**
     * Set by getView just before bindView; afterwards it still points at the last row bound.
     */
    private View boundView;

    public BaseListAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * Copies the collection, so later changes to the caller's list are not seen until setData runs
     * again; null empties the adapter.
     */
    public synchronized void setData(Collection<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boundView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        bindView(position, getItem(position));
        return boundView;
    }

    /**
     * The row being bound, during bindView.
     */
    protected View getBoundView() {
        return boundView;
    }

    protected void setText(int viewId, CharSequence text) {
        ((TextView) boundView.findViewById(viewId)).setText(text);
    }

    protected abstract void bindView(int position, T data);
}
