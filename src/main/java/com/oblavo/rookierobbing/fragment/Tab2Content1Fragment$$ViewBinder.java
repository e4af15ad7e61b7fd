/*
 * Butter Knife binder for the order-list fragment: bind finds the refresh layout and the list view
 * in the inflated view by id, casts them and stores them in the fragment's fields, and unbind sets
 * both fields back to null.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab2Content1Fragment$$ViewBinder<T extends Tab2Content1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming the field in its message, so a layout
    // missing either view fails at bind time.
    view = (View) finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rv, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
