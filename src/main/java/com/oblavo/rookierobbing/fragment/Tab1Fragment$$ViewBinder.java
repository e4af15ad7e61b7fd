/*
 * Connects the views of an inflated Tab1Fragment layout to that fragment's fields and sends its
 * clicks to the fragment. bind looks up six required views by id and casts each one to its field's
 * type. The location button and the screen text also get a debounced listener that passes the
 * tapped view to onViewClicked. unbind sets the same six fields back to null.
 */
package com.oblavo.rookierobbing.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.slider.library.SliderLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.oblavo.rookierobbing.R;

public class Tab1Fragment$$ViewBinder<T extends Tab1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is not in the source view, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.slider1, "field 'slider1'");
    target.slider1 = finder.castView(view, R.id.slider1, "field 'slider1'");
    view = finder.findRequiredView(source, R.id.tl, "field 'tabLayout_2'");
    target.tabLayout_2 = finder.castView(view, R.id.tl, "field 'tabLayout_2'");
    view = finder.findRequiredView(source, R.id.mViewPagers, "field 'mViewPagers'");
    target.mViewPagers = finder.castView(view, R.id.mViewPagers, "field 'mViewPagers'");
    view = finder.findRequiredView(source, R.id.bnt_location, "field 'bntLocation' and method 'onViewClicked'");
    target.bntLocation = finder.castView(view, R.id.bnt_location, "field 'bntLocation'");
    // Both listeners lead to the single onViewClicked, which tells them apart by the clicked
    // view's id. The debouncing base class drops a second tap that follows too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.screen, "field 'screen' and method 'onViewClicked'");
    target.screen = finder.castView(view, R.id.screen, "field 'screen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Only the fields are cleared here. The click listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.slider1 = null;
    target.tabLayout_2 = null;
    target.mViewPagers = null;
    target.bntLocation = null;
    target.screen = null;
    target.root = null;
  }
}
