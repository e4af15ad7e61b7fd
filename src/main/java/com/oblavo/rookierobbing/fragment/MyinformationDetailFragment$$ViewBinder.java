/*
 * Binds the detail fragment's six TextView fields to views in its inflated layout, and clears them
 * again on unbind. For each id, findRequiredView locates the view in source, and castView casts it
 * to the field's type. If an id is missing, the quoted field description is used in the error.
 * bind must run on a fully inflated layout, and unbind is the matching teardown once that layout
 * is gone.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class MyinformationDetailFragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.MyinformationDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup, and each lookup is followed at once by its
   * cast and assignment, so lookups and fields stay in pairs.
   */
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
  }

  /**
   * Nulls every field that bind set, so the fragment holds no reference to a destroyed view
   * hierarchy.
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
