/*
 * Looks up the recharge screen's five views by id, casts them into the activity's fields and
 * routes clicks on the recharge button to onViewClicked; findRequiredView fails if any of these
 * views is missing.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mFlowTagLayout = finder.castView(finder.findRequiredView(source, R.id.multi_select_flow_layout, "field 'mFlowTagLayout'"), R.id.multi_select_flow_layout, "field 'mFlowTagLayout'");
    target.payAmount = finder.castView(finder.findRequiredView(source, R.id.pay_amount, "field 'payAmount'"), R.id.pay_amount, "field 'payAmount'");
    target.amount = finder.castView(finder.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'");
    target.layoutAmount = finder.castView(finder.findRequiredView(source, R.id.layout_amount, "field 'layoutAmount'"), R.id.layout_amount, "field 'layoutAmount'");
    target.edMonney = finder.castView(finder.findRequiredView(source, R.id.ed_monney, "field 'edMonney'"), R.id.ed_monney, "field 'edMonney'");
    View view = finder.findRequiredView(source, R.id.bnt_recharge, "method 'onViewClicked'");
    // Wraps the handler so that clicks landing in quick succession, before the listener re-enables
    // itself on the main thread, are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the five field references are cleared; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mFlowTagLayout = null;
    target.payAmount = null;
    target.amount = null;
    target.layoutAmount = null;
    target.edMonney = null;
  }
}
