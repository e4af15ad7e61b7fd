/*
 * Binds the fragment's four photo image views and its commit button: each view is looked up as
 * required, the image views are stored in the fragment's fields, and every click goes through a
 * debouncing listener to the one onViewClicked handler, which tells the views apart by id.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class UpdateIdentificationFragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.UpdateIdentificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, and the description string
    // names the field and method in that failure message.
    view = finder.findRequiredView(source, R.id.photo2, "field 'photo2' and method 'onViewClicked'");
    target.photo2 = finder.castView(view, R.id.photo2, "field 'photo2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.photo1, "field 'photo1' and method 'onViewClicked'");
    target.photo1 = finder.castView(view, R.id.photo1, "field 'photo1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.photo3, "field 'photo3' and method 'onViewClicked'");
    target.photo3 = finder.castView(view, R.id.photo3, "field 'photo3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.photo4, "field 'photo4' and method 'onViewClicked'");
    target.photo4 = finder.castView(view, R.id.photo4, "field 'photo4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    // The commit button gets a listener but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.bnt_commit, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the four view fields are cleared; the click listeners stay on the views.
    target.photo2 = null;
    target.photo1 = null;
    target.photo3 = null;
    target.photo4 = null;
  }
}
