/*
 * Connects the identification fragment to its layout. bind finds the four photo tiles and the
 * commit button in the source and stores the tiles in the fragment's fields. It sends clicks on
 * all five views to the fragment's single onViewClicked handler, and unbind clears the stored
 * tiles.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class IdentificationFragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.IdentificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // each of these ids must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.photo2, "field 'photo2' and method 'onViewClicked'");
    target.photo2 = finder.castView(view, R.id.photo2, "field 'photo2'");
    // The debouncing listener drops a click that arrives right after one it has already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.photo1, "field 'photo1' and method 'onViewClicked'");
    target.photo1 = finder.castView(view, R.id.photo1, "field 'photo1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.photo3, "field 'photo3' and method 'onViewClicked'");
    target.photo3 = finder.castView(view, R.id.photo3, "field 'photo3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.photo4, "field 'photo4' and method 'onViewClicked'");
    target.photo4 = finder.castView(view, R.id.photo4, "field 'photo4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The commit button is only wired for clicks and no field keeps it, so unbind has nothing to
    // clear for it.
    view = (View) finder.findRequiredView(source, R.id.bnt_commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four photo fields are cleared; the click listeners stay on the views.
    target.photo2 = null;
    target.photo1 = null;
    target.photo3 = null;
    target.photo4 = null;
  }
}
