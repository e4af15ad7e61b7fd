/*
 * Holds the given array without copying it and reports its length and the text of each element.
 */
package com.oblavo.rookierobbing.widget.adapter;

import android.content.Context;

/**
 * The rows of a WheelView, from an array; each row shows the element's toString().
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        // A null element shows as "null".
        return String.valueOf(items[index]);
    }
}
