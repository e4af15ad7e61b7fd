/*
 * Copies the refresh layout and list views from the inflated layout into the fragment's
 * refreshLayout and recyclerView fields, and clears both fields on unbind. findRequiredView fails
 * if either id is missing from the layout.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class MyBills3Fragment$$ViewBinder<T extends MyBills3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
