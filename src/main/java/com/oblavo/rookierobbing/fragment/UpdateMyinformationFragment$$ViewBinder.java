/*
 * Connects the fragment's views and click handlers. bind looks up each required view in the source
 * by id and casts it into the matching field of the target. It also attaches click listeners to
 * three views, and all three forward to onViewClicked, which tells the clicks apart by view id.
 * unbind clears only the six view fields and does not remove the listeners.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class UpdateMyinformationFragment$$ViewBinder<T extends UpdateMyinformationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // layout without one of these views breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.info_name, "field 'infoName'");
    target.infoName = finder.castView(view, R.id.info_name, "field 'infoName'");
    view = finder.findRequiredView(source, R.id.info_idcard, "field 'infoIdcard'");
    target.infoIdcard = finder.castView(view, R.id.info_idcard, "field 'infoIdcard'");
    view = finder.findRequiredView(source, R.id.txt_info_city, "field 'txtInfoCity'");
    target.txtInfoCity = finder.castView(view, R.id.txt_info_city, "field 'txtInfoCity'");
    view = finder.findRequiredView(source, R.id.info_address, "field 'infoAddress'");
    target.infoAddress = finder.castView(view, R.id.info_address, "field 'infoAddress'");
    view = finder.findRequiredView(source, R.id.txt_info_company, "field 'txtInfoCompany'");
    target.txtInfoCompany = finder.castView(view, R.id.txt_info_company, "field 'txtInfoCompany'");
    view = finder.findRequiredView(source, R.id.txt_info_company_type, "field 'txtInfoCompanyType'");
    target.txtInfoCompanyType = finder.castView(view, R.id.txt_info_company_type, "field 'txtInfoCompanyType'");
    // info_city, info_company_type and bnt_next get listeners but are not stored in any field of
    // the target.
    view = finder.findRequiredView(source, R.id.info_city, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread's
    // queue runs again, which guards against double taps opening two dialogs or sending two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.info_company_type, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.infoName = null;
    target.infoIdcard = null;
    target.txtInfoCity = null;
    target.infoAddress = null;
    target.txtInfoCompany = null;
    target.txtInfoCompanyType = null;
  }
}
