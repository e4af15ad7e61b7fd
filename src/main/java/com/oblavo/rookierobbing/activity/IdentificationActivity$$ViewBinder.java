/*
 * Binds the certification screen's segment tab bar (`R.id.tl`) and ViewPager to an
 * IdentificationActivity; `unbind` nulls both.
 */
package com.oblavo.rookierobbing.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.oblavo.rookierobbing.R;

public class IdentificationActivity$$ViewBinder<T extends IdentificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the layout, or `findRequiredView` fails with the description.
    view = finder.findRequiredView(source, R.id.tl, "field 'tabLayout_2'");
    target.tabLayout_2 = finder.castView(view, R.id.tl, "field 'tabLayout_2'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout_2 = null;
    target.mViewPager = null;
  }
}
