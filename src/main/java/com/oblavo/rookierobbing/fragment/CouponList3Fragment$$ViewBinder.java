/*
 * ButterKnife binder that stores the view with id rv in CouponList3Fragment's recyclerView field,
 * throwing if the layout lacks it, and nulls the field on unbind.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class CouponList3Fragment$$ViewBinder<T extends CouponList3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
