/*
 * Connects a Tab2Fragment to the segmented tab bar and pager in an inflated layout, and clears
 * those fields again on unbind.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.oblavo.rookierobbing.R;

public class Tab2Fragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.Tab2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, and castView then converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.tl, "field 'tabLayout_2'");
    target.tabLayout_2 = finder.<SegmentTabLayout>castView(view, R.id.tl, "field 'tabLayout_2'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  /**
   * Nulling both fields stops the fragment from keeping views after its view is gone.
   */
  @Override public void unbind(T target) {
    target.tabLayout_2 = null;
    target.mViewPager = null;
  }
}
