/*
 * Binds LoginActivity's segmented tab bar and ViewPager by id, throwing with the quoted field name
 * if either view is missing, and nulls both fields in unbind.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_2, "field 'tabLayout_2'");
    target.tabLayout_2 = finder.castView(view, R.id.tl_2, "field 'tabLayout_2'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.tabLayout_2 = null;
    target.mViewPager = null;
  }
}
