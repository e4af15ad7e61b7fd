/*
 * Binds MainActivity's views. bind looks up the required main_tab_group view, which fails if it is
 * absent, and casts it into mTabGroup. unbind clears that field again.
 */
package com.oblavo.rookierobbing;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.oblavo.rookierobbing.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabGroup = (RadioGroup) finder.castView((View)finder.findRequiredView(source, R.id.main_tab_group, "field 'mTabGroup'"), R.id.main_tab_group, "field 'mTabGroup'");
  }

  @Override
  public void unbind(T target) {
    target.mTabGroup = null;
  }
}
