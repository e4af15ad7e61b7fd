/*
 * A ListView whose ArrayAdapter shows each Item's label through toString. setItems swaps the whole
 * list, and getItemValue returns the value behind a tapped row.
 */
package com.daldetec.maf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column list of labelled items (provinces or cities) for the location chooser.
 */
public class LocationChooseList extends ListView {
    private final ArrayAdapter<Item<?>> adapter;

    public LocationChooseList(Context context) {
        this(context, null);
    }

    public LocationChooseList(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<Item<?>>(context, android.R.layout.simple_list_item_1, new ArrayList<Item<?>>());
        setAdapter(adapter);
    }

    public void setItems(List<? extends Item<?>> items) {
        // Notifying is switched off so that clear and addAll do not each redraw the list.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (items != null) {
            adapter.addAll(items);
        }
        // One notify for the whole swap; it also turns notify-on-change back on, so a later
        // clearItems redraws right away.
        adapter.notifyDataSetChanged();
    }

    public Object getItemValue(int position) {
        // The position must be within the current items.
        return adapter.getItem(position).getValue();
    }

    public void clearItems() {
        adapter.clear();
    }

    public abstract static class Item<T> {
        private final T value;

        public Item(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public abstract String getLabel();

        @Override
        public String toString() {
            // ArrayAdapter shows toString, so the label is what each row displays.
            return getLabel();
        }
    }
}
