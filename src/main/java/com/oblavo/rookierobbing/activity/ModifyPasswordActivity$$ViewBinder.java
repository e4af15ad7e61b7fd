/*
 * Binds the password-change screen's views into the activity's fields and sends clicks on the
 * visibility toggle, the code-request button and the commit button to the one onViewClicked
 * handler. bind must run before the activity touches any bound field, and unbind sets the five
 * fields back to null.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so a layout missing one of these ids makes bind throw
    // instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.ed_password, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.ed_code, "field 'edCode'");
    target.edCode = finder.castView(view, R.id.ed_code, "field 'edCode'");
    view = finder.findRequiredView(source, R.id.bnt_open_pwd, "field 'bntOpenPwd' and method 'onViewClicked'");
    target.bntOpenPwd = finder.castView(view, R.id.bnt_open_pwd, "field 'bntOpenPwd'");
    // Butter Knife's debouncing listener keeps a rapid double tap from running onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_request_code, "field 'bntRequest' and method 'onViewClicked'");
    target.bntRequest = finder.castView(view, R.id.bnt_request_code, "field 'bntRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The commit button gets only a listener and no field, so unbind has nothing of its own to
    // clear.
    view = finder.findRequiredView(source, R.id.bnt_commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.edPhone = null;
    target.edPassword = null;
    target.edCode = null;
    target.bntOpenPwd = null;
    target.bntRequest = null;
  }
}
