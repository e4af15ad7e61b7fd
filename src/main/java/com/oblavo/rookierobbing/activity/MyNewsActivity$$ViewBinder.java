/*
 * Looks up the refresh layout and the list view by id in the given source, casts them and stores
 * them in the activity's fields; findRequiredView fails when either is missing. Unbind sets both
 * fields back to null.
 */
package com.oblavo.rookierobbing.activity;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class MyNewsActivity$$ViewBinder<T extends MyNewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'"), R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'recyclerView'"), R.id.rv, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
