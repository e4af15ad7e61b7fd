/*
 * Connects Tab4Fragment's bound fields and its click handler to the views of its inflated layout.
 * bind looks each id up in the source view, casts it into the matching field, and gives the nine
 * clickable ids a debouncing listener that forwards to the single onViewClicked. unbind clears the
 * seven fields again. bind needs the layout already inflated, which the fragment does just before
 * calling it.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.widget.BadgeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab4Fragment$$ViewBinder<T extends Tab4Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception quoting the description when an id is missing from
   * source, so every id listed here must exist in the layout. The description strings serve only
   * those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
    // identy is both a field and a click target, so the same looked-up view is cast into the field
    // and then given a listener.
    view = finder.findRequiredView(source, R.id.identy, "field 'identy' and method 'onViewClicked'");
    target.identy = finder.castView(view, R.id.identy, "field 'identy'");
    // DebouncingOnClickListener drops repeat taps that arrive before the previous click has been
    // handled, so a quick double tap opens one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_money, "field 'itemMoney'");
    target.itemMoney = finder.castView(view, R.id.item_money, "field 'itemMoney'");
    view = finder.findRequiredView(source, R.id.badge_view_with_icon, "field 'badgeViewWithIcon' and method 'onViewClicked'");
    target.badgeViewWithIcon = finder.castView(view, R.id.badge_view_with_icon, "field 'badgeViewWithIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.couponNumber, "field 'couponNumber'");
    target.couponNumber = finder.castView(view, R.id.couponNumber, "field 'couponNumber'");
    view = finder.findRequiredView(source, R.id.mTogBtn, "field 'mTogBtn'");
    target.mTogBtn = finder.castView(view, R.id.mTogBtn, "field 'mTogBtn'");
    // From here on the ids are click targets only and have no field, so each looked-up view is
    // used just to attach the listener.
    view = finder.findRequiredView(source, R.id.item_bill, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charge, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_setting, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_push, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_coupon, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_share, "method 'onViewClicked'");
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
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views and go away with
   * the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.itemName = null;
    target.identy = null;
    target.itemMoney = null;
    target.badgeViewWithIcon = null;
    target.refreshLayout = null;
    target.couponNumber = null;
    target.mTogBtn = null;
  }
}
