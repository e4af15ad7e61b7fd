/*
 * Connects the registration layout to its activity. bind fills five view fields (phone, password
 * and code inputs, the password toggle and the request-code button) and gives six views, those two
 * buttons plus register, agreement, login and customer service, a debounced listener that forwards
 * to the activity's single onViewClicked, which tells them apart by view id. unbind clears the
 * five fields only.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class RegisterActivity$$ViewBinder<T extends com.oblavo.rookierobbing.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // 输入电话号码
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = (EditText) finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    // 输入密码
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = (EditText) finder.castView(view, R.id.ed_password, "field 'edPassword'");
    // 验证码
    view = finder.findRequiredView(source, R.id.ed_code, "field 'edCode'");
    target.edCode = (EditText) finder.castView(view, R.id.ed_code, "field 'edCode'");
    // This view is both kept in a field and given a listener, so one lookup serves both; the
    // explicit cast throws if the layout holds another view type.
    view = finder.findRequiredView(source, R.id.bnt_open_pwd, "field 'bntOpenPwd' and method 'onViewClicked'");
    target.bntOpenPwd = (ImageButton) finder.castView(view, R.id.bnt_open_pwd, "field 'bntOpenPwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // 获取验证码
    view = finder.findRequiredView(source, R.id.bnt_request_code, "field 'bntRequest' and method 'onViewClicked'");
    target.bntRequest = (Button) finder.castView(view, R.id.bnt_request_code, "field 'bntRequest'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // 注册
    view = finder.findRequiredView(source, R.id.bnt_register, "method 'onViewClicked'");
    // Register, agreement, login and customer-service views are not stored in fields; only their
    // listeners are set.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // 注册协议
    view = finder.findRequiredView(source, R.id.bnt_protocol, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_login, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.customer_service, "method 'onViewClicked'");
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

  /**
   * Listeners set in bind are not removed here; only the field references are nulled so the
   * activity stops holding these views.
   */
  @Override
  public void unbind(T target) {
    target.edPhone = null;
    target.edPassword = null;
    target.edCode = null;
    target.bntOpenPwd = null;
    target.bntRequest = null;
  }
}
