/*
 * Binds the tab strip and the pager of the transaction-records screen to the activity's fields
 * with explicit casts, and clears both on unbind. Both views are required, so a layout missing
 * either id makes bind throw.
 */
package com.oblavo.rookierobbing.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.oblavo.rookierobbing.R;

public class MyBillsActivity$$ViewBinder<T extends MyBillsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl, "field 'tabLayout_2'");
    target.tabLayout_2 = (SegmentTabLayout) finder.castView(view, R.id.tl, "field 'tabLayout_2'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.tabLayout_2 = null;
    target.mViewPager = null;
  }
}
