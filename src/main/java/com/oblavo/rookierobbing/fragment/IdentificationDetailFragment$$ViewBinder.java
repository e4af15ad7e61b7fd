/*
 * ButterKnife binder for IdentificationDetailFragment. It looks up the four ImageViews photo1 to
 * photo4 by id in the inflated layout, casts each to its field's type and stores it. On unbind it
 * sets all four back to null.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class IdentificationDetailFragment$$ViewBinder<T extends IdentificationDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is absent, so the layout must contain all four photo views.
    view = finder.findRequiredView(source, R.id.photo1, "field 'photo1'");
    target.photo1 = finder.castView(view, R.id.photo1, "field 'photo1'");
    view = finder.findRequiredView(source, R.id.photo2, "field 'photo2'");
    target.photo2 = finder.castView(view, R.id.photo2, "field 'photo2'");
    view = finder.findRequiredView(source, R.id.photo3, "field 'photo3'");
    target.photo3 = finder.castView(view, R.id.photo3, "field 'photo3'");
    view = finder.findRequiredView(source, R.id.photo4, "field 'photo4'");
    target.photo4 = finder.castView(view, R.id.photo4, "field 'photo4'");
  }

  @Override public void unbind(T target) {
    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;
    target.photo4 = null;
  }
}
