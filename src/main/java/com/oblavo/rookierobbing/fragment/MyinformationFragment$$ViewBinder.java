/*
 * Binds the entry fragment's six input and display fields by id, and attaches click listeners to
 * three further ids. Every one of those listeners calls the fragment's single onViewClicked with
 * the clicked view. The fields are cast to whatever type the fragment declares, so the EditText
 * and TextView fields both come from the same castView call. unbind clears only the six fields.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class MyinformationFragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.MyinformationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // info_city, info_company_type and bnt_next are ids separate from the text fields above;
    // onViewClicked tells them apart by switching on the clicked view's id.
    view = finder.findRequiredView(source, R.id.info_city, "method 'onViewClicked'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a fast double tap on a button reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.info_company_type, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to views that are discarded
   * along with the layout.
   */
  @Override public void unbind(T target) {
    target.infoName = null;
    target.infoIdcard = null;
    target.txtInfoCity = null;
    target.infoAddress = null;
    target.txtInfoCompany = null;
    target.txtInfoCompanyType = null;
  }
}
