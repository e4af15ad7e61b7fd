/*
 * Binds the views of a Login2Fragment layout to the fragment's fields and sends their clicks to
 * its one onViewClicked handler. bind finds each required id in source, stores the phone field,
 * the password field and the visibility toggle in fields, and gives four views a debouncing click
 * listener. unbind clears only those three fields.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class Login2Fragment$$ViewBinder<T extends Login2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when this id is missing. The quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.ed_password, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.bnt_open_pwds, "field 'bntOpenPwds' and method 'onViewClicked'");
    target.bntOpenPwds = finder.castView(view, R.id.bnt_open_pwds, "field 'bntOpenPwds'");
    // The debouncing listener ignores a click that comes right after another one, so a double tap
    // acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The login, register and find-password views get no field, only this click route.
    // onViewClicked tells them apart by view id.
    view = finder.findRequiredView(source, R.id.bnt_login, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_register, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_find_pwd, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The listeners stay on the views and keep a reference to
    // target.
    target.edPhone = null;
    target.edPassword = null;
    target.bntOpenPwds = null;
  }
}
