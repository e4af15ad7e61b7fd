/*
 * Binds the views of a Login1Fragment layout to the fragment's fields and sends their clicks to
 * its one onViewClicked handler. bind looks up each required id in source, stores three of the
 * views in fields, and gives four views a debouncing click listener. unbind clears only the three
 * fields and leaves the listeners on the views.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class Login1Fragment$$ViewBinder<T extends Login1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source. The quoted text names the member
    // in that failure message.
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.ed_code, "field 'edCode'");
    target.edCode = finder.castView(view, R.id.ed_code, "field 'edCode'");
    view = finder.findRequiredView(source, R.id.bnt_request_code, "field 'bntRequestCode' and method 'onViewClicked'");
    target.bntRequestCode = finder.castView(view, R.id.bnt_request_code, "field 'bntRequestCode'");
    // The debouncing listener drops a click that comes right after another one, so a quick double
    // tap sends one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the two after it get no field, only a click route. onViewClicked tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.bnt_login, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_service, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.registration_agreement, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here. The listeners stay on the views and still hold target.
    target.edPhone = null;
    target.edCode = null;
    target.bntRequestCode = null;
  }
}
