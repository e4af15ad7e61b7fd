/*
 * ButterKnife binder that fills CouponList1Fragment's remark and recyclerView fields from the
 * inflated layout and clears them again on unbind.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class CouponList1Fragment$$ViewBinder<T extends CouponList1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Nulling remark here is what lets the fragment's reply callback spot a destroyed view.
    target.remark = null;
    target.recyclerView = null;
  }
}
