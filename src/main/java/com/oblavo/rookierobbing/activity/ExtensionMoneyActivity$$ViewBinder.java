/*
 * Binds the promotion screen's views and click handlers to an ExtensionMoneyActivity: three fields
 * are looked up by id and cast, the `sharing` and `wx_share` views forward clicks to
 * `onViewClicked`, and `unbind` releases the fields.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

public class ExtensionMoneyActivity$$ViewBinder<T extends ExtensionMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails with the given description if the layout lacks the id, so every id
    // here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.wr_areas, "field 'wrAreas'");
    target.wrAreas = finder.castView(view, R.id.wr_areas, "field 'wrAreas'");
    view = finder.findRequiredView(source, R.id.profit, "field 'profit'");
    target.profit = finder.castView(view, R.id.profit, "field 'profit'");
    view = finder.findRequiredView(source, R.id.share_count, "field 'shareCount'");
    target.shareCount = finder.castView(view, R.id.share_count, "field 'shareCount'");
    view = finder.findRequiredView(source, R.id.sharing, "method 'onViewClicked'");
    // `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap opens the share sheet
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.wx_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Only the three view fields are nulled; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.wrAreas = null;
    target.profit = null;
    target.shareCount = null;
  }
}
