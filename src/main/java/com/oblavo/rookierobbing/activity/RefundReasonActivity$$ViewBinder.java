/*
 * Connects the refund-reason layout to its activity. bind looks up the reason list and stores it
 * in the activity's field, and sends debounced clicks on the submit button to the activity's
 * onViewClicked; unbind clears only the list reference.
 */
package com.oblavo.rookierobbing.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class RefundReasonActivity$$ViewBinder<T extends com.oblavo.rookierobbing.activity.RefundReasonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // 这个控件是退单理由的列表
    view = finder.findRequiredView(source, R.id.recylerview, "field 'recylerview'");
    target.recylerview = finder.castView(view, R.id.recylerview, "field 'recylerview'");
    // findRequiredView throws when the id is absent from the layout, so binding fails at once
    // instead of leaving a null view.
    view = finder.findRequiredView(source, R.id.bnt_commit, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.recylerview = null;
  }
}
