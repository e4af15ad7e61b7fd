/*
 * Shows a list pinned to the bottom of the screen for choosing one coupon, with an extra first row
 * for using none. showDialog stores the coupons in the arguments. onViewCreated reads them back
 * through getCoupons into CouponAdapter, which puts a NoCoupon in front. A tap passes the chosen
 * Coupon to the host activity when it implements OnCouponSelectedListener, then dismisses the
 * dialog. The host listener is optional, unlike ConfirmDialog's callback.
 */
package com.daldetec.loan.v3.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldetec.loan.R;
import com.daldetec.loan.adapter.BaseListAdapter;
import com.daldetec.loan.model.Coupon;
import com.daldetec.loan.model.CouponEntity;
import com.daldetec.loan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 优惠券弹层
 * @see #showDialog(FragmentManager, ArrayList)
 */
public class CouponChooseDialog extends DialogFragment
    implements AdapterView.OnItemClickListener {

  ListView listView;
  CouponAdapter couponAdapter;
  OnCouponSelectedListener listener;

  /**
   * coupons must be non-null, because CouponAdapter.setData copies it into a new list.
   */
  public static void showDialog(FragmentManager fm, final ArrayList<CouponEntity> coupons) {
    CouponChooseDialog fragment = new CouponChooseDialog();

    Bundle args = new Bundle(1);
    args.putParcelableArrayList("coupon_data", coupons);
    fragment.setArguments(args);

    fragment.show(fm, "CouponChoosePanel");
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A host without the interface is allowed; taps then only dismiss.
    if (context instanceof OnCouponSelectedListener) {
      listener = (OnCouponSelectedListener) context;
    }
  }

  @Override public void onDetach() {
    listener = null;
    super.onDetach();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.ppd_panel_coupon_choose, container, false);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The default dialog is restyled to slide in at the bottom, and touching outside does not
    // close it.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    window.setWindowAnimations(R.style.ppd_dialog_anim_bottom);
    window.setGravity(Gravity.BOTTOM);
    dialog.setCanceledOnTouchOutside(false);
    setStyle(STYLE_NO_FRAME, 0);

    return dialog;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    listView = (ListView) view.findViewById(android.R.id.list);
    listView.setOnItemClickListener(this);

    couponAdapter = new CouponAdapter(view.getContext());
    couponAdapter.setData(getCoupons());
    listView.setAdapter(couponAdapter);

    // init must run before displayWidth is read. The list is made a square of displayWidth by
    // displayWidth; a 720-wide display gives a 720×720 list.
    ScreenUtils.init(view.getContext());
    listView.getLayoutParams().width = ScreenUtils.displayWidth;
    listView.getLayoutParams().height = ScreenUtils.displayWidth;
  }

  ArrayList<CouponEntity> getCoupons() {
    return getArguments().getParcelableArrayList("coupon_data");
  }

  /**
   * Position 0 is the NoCoupon row added in setData, so choosing "不使用优惠券" delivers a NoCoupon
   * instance. dismissAllowingStateLoss lets the dismissal go through even after the activity has
   * saved its state.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (listener != null) {
      listener.onCouponSelected(couponAdapter.getItem(position));
    }

    dismissAllowingStateLoss();
  }

  /**
   * Two-line rows: text1 holds the amount label and text2 the validity date.
   */
  static class CouponAdapter extends BaseListAdapter<Coupon> {

    public CouponAdapter(Context context) {
      super(context, android.R.layout.simple_list_item_2);
    }

    @Override public synchronized void setData(Collection<? extends Coupon> items) {
      // Copying lets the extra row go in without touching the caller's collection; two coupons
      // become three rows, with NoCoupon at index 0.
      List<Coupon> newItems = new ArrayList<>(items);
      // The first entry lets the user choose not to use any coupon
      newItems.add(0, NoCoupon.create());
      super.setData(newItems);
    }

    @SuppressWarnings("deprecation") @Override protected void bindView(int position, Coupon data) {
      // Real coupons are formatted from getValue, so a value of "50" reads "50 元优惠券". NoCoupon is
      // recognised by instanceof and gets the fixed label.
      setText(android.R.id.text1, Html.fromHtml(data instanceof NoCoupon
          ? "不使用优惠券"
          : String.format("%s 元优惠券", data.getValue()))
      );
      // For NoCoupon this is null, so the second line stays blank.
      setText(android.R.id.text2, data.getValidateDate());
    }
  }

  public interface OnCouponSelectedListener {
    void onCouponSelected(Coupon coupon);
  }

  /**
   * Placeholder for "no coupon": value "0", used and expired both true, every other getter null.
   * Receivers can tell it apart with instanceof, as bindView does.
   */
  public static class NoCoupon implements Coupon {
    public static Coupon create() {
      return new NoCoupon();
    }

    @Override public String getId() {
      return null;
    }

    @Override public String getSN() {
      return null;
    }

    @Override public String getTitle() {
      return null;
    }

    @Override public String getTypeTitle() {
      return null;
    }

    @Override public String getValue() {
      return "0";
    }

    @Override public boolean isUsed() {
      return true;
    }

    @Override public boolean isExpired() {
      return true;
    }

    @Override public String getValidateDate() {
      return null;
    }
  }
}
