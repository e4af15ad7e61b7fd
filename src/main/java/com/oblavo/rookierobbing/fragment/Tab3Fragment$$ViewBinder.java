/*
 * Wires a Tab3Fragment to its refresh layout, list and marker text view, and sends clicks on the
 * marker to the fragment's onViewClicked. bind finds and casts each view by id, and unbind nulls
 * the three fields.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab3Fragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.Tab3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.<SmartRefreshLayout>castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.rv, "field 'recyclerView'");
    // The description names both the field and the method, so a missing view is reported against
    // both uses.
    view = finder.findRequiredView(source, R.id.screen, "field 'screen' and method 'onViewClicked'");
    target.screen = finder.<TextView>castView(view, R.id.screen, "field 'screen'");
    // The debouncing listener drops rapid repeat clicks, so one tap reaches onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
    target.screen = null;
  }
}
