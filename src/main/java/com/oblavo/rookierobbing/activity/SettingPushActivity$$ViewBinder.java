/*
 * Binds three required views from the settings layout into the matching fields of a
 * SettingPushActivity when bind is called, and clears those fields again in unbind.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class SettingPushActivity$$ViewBinder<T extends SettingPushActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is made by resource id and then cast to the field's type; the quoted field name is
   * only text used to describe the field if the view is not found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_time, "field 'selectTime'");
    target.selectTime = finder.castView(view, R.id.select_time, "field 'selectTime'");
    view = finder.findRequiredView(source, R.id.layout_condition, "field 'layoutCondition'");
    target.layoutCondition = finder.castView(view, R.id.layout_condition, "field 'layoutCondition'");
    view = finder.findRequiredView(source, R.id.btn_notice, "field 'btnNotice'");
    target.btnNotice = finder.castView(view, R.id.btn_notice, "field 'btnNotice'");
  }

  /**
   * Nulls all three fields so the activity stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.selectTime = null;
    target.layoutCondition = null;
    target.btnNotice = null;
  }
}
