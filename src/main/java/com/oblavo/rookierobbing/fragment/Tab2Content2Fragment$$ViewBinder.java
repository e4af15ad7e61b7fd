/*
 * Finds the refresh layout and the list view by id inside the given source and stores them in the
 * fragment's two fields; findRequiredView rejects a missing view and names the field in its
 * message.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab2Content2Fragment$$ViewBinder<T extends Tab2Content2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv, "field 'recyclerView'");
  }

  /**
   * Clears both fields so the fragment stops holding views that belong to a view tree that is
   * gone.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
