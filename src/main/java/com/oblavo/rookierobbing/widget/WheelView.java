/*
 * Adapts the NsLoopView picker to the ArrayWheelAdapter and listener style used by the dialogs.
 * The adapter's texts are copied into the loop view, and one listener list is fed both by the base
 * class's selection hook and by setCurrentItem.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.oblavo.rookierobbing.widget.adapter.ArrayWheelAdapter;
import com.oblavo.rookierobbing.widget.myinterface.OnWheelChangedListener;

import org.zalvoria.widget.NsLoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel fed by an ArrayWheelAdapter; listeners hear every change of the current item,
 * whether scrolled by the user or set in code.
 */
public class WheelView extends NsLoopView {
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        // The texts are copied once, so later changes to the adapter's array are not shown until
        // setViewAdapter runs again.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            rows.add(adapter.getItemText(i));
        }
        loadDataObjects(rows);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return getSelectedPosition();
    }

    public void setCurrentItem(int index) {
        int old = getCurrentItem();
        setInitPosition(index);
        // Listeners are told only when the position actually moves, so setting the same item again
        // is silent.
        if (old != getCurrentItem()) {
            onItemSelected(old, getCurrentItem());
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onItemSelected(int oldPosition, int newPosition) {
        // Listeners are called in the order they were added; one added twice hears each change
        // twice.
        for (OnWheelChangedListener listener : listeners) {
            listener.onChanged(this, oldPosition, newPosition);
        }
    }
}
