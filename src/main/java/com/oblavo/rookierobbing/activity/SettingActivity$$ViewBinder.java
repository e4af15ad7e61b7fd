/*
 * Connects the settings layout to its activity: bind stores the version label in a field and gives
 * the change-password, about and logout views debounced listeners that all forward to
 * onViewClicked, which switches on the view id; unbind clears the version field only.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class SettingActivity$$ViewBinder<T extends com.oblavo.rookierobbing.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing, so a layout without the version label fails
    // at bind time.
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = (TextView) finder.castView(view, R.id.version, "field 'version'");
    // These three views are looked up only to attach listeners; no field keeps them, so unbind has
    // nothing else to clear.
    view = finder.findRequiredView(source, R.id.item_modify, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_logout, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_logout, "method 'onViewClicked'");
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
    target.version = null;
  }
}
