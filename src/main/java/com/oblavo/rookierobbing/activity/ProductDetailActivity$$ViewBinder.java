/*
 * Binds the product detail screen's views into ProductDetailActivity's fields and releases them
 * again. bind looks up each view by its id in the source, casts it to the field's type and stores
 * it on the target. The Finder decides how the source is searched. The buy button also gets a
 * debouncing click listener that forwards to the activity's onViewClicked. unbind sets to null
 * every field that bind filled, so bind must run before the activity touches any of these views,
 * and nothing should read them after unbind.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblavo.rookierobbing.R;

/**
 * T is bounded by ProductDetailActivity, so the same binder also serves subclasses of that
 * activity. It writes the target's fields directly, which works because those fields have no
 * access modifier and this class sits in the same package.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails at once with the quoted description if the
   * layout lacks that id. castView reports a type mismatch the same way. A layout change that
   * removes or retypes one of these views therefore breaks binding when the screen is created, not
   * later when the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its target field right
    // after it is found.
    View view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = (TextView) finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_consumption_type, "field 'txtConsumptionType'");
    target.txtConsumptionType = (TextView) finder.castView(view, R.id.txt_consumption_type, "field 'txtConsumptionType'");
    view = finder.findRequiredView(source, R.id.txt_apply_time, "field 'txtApplyTime'");
    target.txtApplyTime = (TextView) finder.castView(view, R.id.txt_apply_time, "field 'txtApplyTime'");
    view = finder.findRequiredView(source, R.id.txt_amount, "field 'txtAmount'");
    target.txtAmount = (TextView) finder.castView(view, R.id.txt_amount, "field 'txtAmount'");
    view = finder.findRequiredView(source, R.id.txt_deadline, "field 'txtDeadline'");
    target.txtDeadline = (TextView) finder.castView(view, R.id.txt_deadline, "field 'txtDeadline'");
    // The item_* text views hold values that sit inside the matching layout_* rows bound further
    // down. The activity hides whole rows through those layout fields, not through these text
    // views.
    view = finder.findRequiredView(source, R.id.item_city_txt, "field 'itemCityTxt'");
    target.itemCityTxt = (TextView) finder.castView(view, R.id.item_city_txt, "field 'itemCityTxt'");
    view = finder.findRequiredView(source, R.id.item_culture_txt, "field 'itemCultureTxt'");
    target.itemCultureTxt = (TextView) finder.castView(view, R.id.item_culture_txt, "field 'itemCultureTxt'");
    view = finder.findRequiredView(source, R.id.item_prefession_txt, "field 'itemPrefessionTxt'");
    target.itemPrefessionTxt = (TextView) finder.castView(view, R.id.item_prefession_txt, "field 'itemPrefessionTxt'");
    view = finder.findRequiredView(source, R.id.txt_income, "field 'txtIncome'");
    target.txtIncome = (TextView) finder.castView(view, R.id.txt_income, "field 'txtIncome'");
    view = finder.findRequiredView(source, R.id.txt_income_type, "field 'txtIncomeType'");
    target.txtIncomeType = (TextView) finder.castView(view, R.id.txt_income_type, "field 'txtIncomeType'");
    view = finder.findRequiredView(source, R.id.txt_security, "field 'txtSecurity'");
    target.txtSecurity = (TextView) finder.castView(view, R.id.txt_security, "field 'txtSecurity'");
    view = finder.findRequiredView(source, R.id.txt_wages, "field 'txtWages'");
    target.txtWages = (TextView) finder.castView(view, R.id.txt_wages, "field 'txtWages'");
    view = finder.findRequiredView(source, R.id.txt_number, "field 'txtNumber'");
    target.txtNumber = (TextView) finder.castView(view, R.id.txt_number, "field 'txtNumber'");
    // The description names both the field and the click method, because a missing btn_imrobbing
    // view would leave both of them without a view to bind to.
    view = finder.findRequiredView(source, R.id.btn_imrobbing, "field 'btnImrobbing' and method 'onViewClicked'");
    target.btnImrobbing = (Button) finder.castView(view, R.id.btn_imrobbing, "field 'btnImrobbing'");
    // The listener is attached to the found view itself, before any cast. Through
    // DebouncingOnClickListener, a second click that arrives while the first is still being
    // handled is ignored, so a quick double tap opens the coupon popup only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is passed on unchanged, because onViewClicked chooses its action by
          // switching on the view's id.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_card_limit, "field 'txtCardLimit'");
    target.txtCardLimit = (TextView) finder.castView(view, R.id.txt_card_limit, "field 'txtCardLimit'");
    view = finder.findRequiredView(source, R.id.txt_house, "field 'txtHouse'");
    target.txtHouse = (TextView) finder.castView(view, R.id.txt_house, "field 'txtHouse'");
    view = finder.findRequiredView(source, R.id.txt_car, "field 'txtCar'");
    target.txtCar = (TextView) finder.castView(view, R.id.txt_car, "field 'txtCar'");
    view = finder.findRequiredView(source, R.id.txt_successful_loan, "field 'txtSuccessfulLoan'");
    target.txtSuccessfulLoan = (TextView) finder.castView(view, R.id.txt_successful_loan, "field 'txtSuccessfulLoan'");
    view = finder.findRequiredView(source, R.id.txt_insurance, "field 'txtInsurance'");
    target.txtInsurance = (TextView) finder.castView(view, R.id.txt_insurance, "field 'txtInsurance'");
    view = finder.findRequiredView(source, R.id.txt_weilidai_amount, "field 'txtWeilidaiAmount'");
    target.txtWeilidaiAmount = (TextView) finder.castView(view, R.id.txt_weilidai_amount, "field 'txtWeilidaiAmount'");
    // barBottom and barBottomLeft are the bottom bar containers. The activity hides them depending
    // on the lead status and after a successful order.
    view = finder.findRequiredView(source, R.id.bar_bottom, "field 'barBottom'");
    target.barBottom = (LinearLayout) finder.castView(view, R.id.bar_bottom, "field 'barBottom'");
    view = finder.findRequiredView(source, R.id.bar_bottom_left, "field 'barBottomLeft'");
    target.barBottomLeft = (LinearLayout) finder.castView(view, R.id.bar_bottom_left, "field 'barBottomLeft'");
    // itemAge is filled and its row layoutAge is made visible only when the lead carries an age.
    // The order of these lookups has no effect, since each lookup is independent.
    view = finder.findRequiredView(source, R.id.item_age, "field 'itemAge'");
    target.itemAge = (TextView) finder.castView(view, R.id.item_age, "field 'itemAge'");
    view = finder.findRequiredView(source, R.id.layout_age, "field 'layoutAge'");
    target.layoutAge = (LinearLayout) finder.castView(view, R.id.layout_age, "field 'layoutAge'");
    // itemLate is typed as a LinearLayout here even though the name reads like an item. The cast
    // must match the type declared on the activity field.
    view = finder.findRequiredView(source, R.id.item_late, "field 'itemLate'");
    target.itemLate = (LinearLayout) finder.castView(view, R.id.item_late, "field 'itemLate'");
    view = finder.findRequiredView(source, R.id.high_quality, "field 'highQuality'");
    target.highQuality = (TextView) finder.castView(view, R.id.high_quality, "field 'highQuality'");
    view = finder.findRequiredView(source, R.id.txt_remark, "field 'txtRemark'");
    target.txtRemark = (TextView) finder.castView(view, R.id.txt_remark, "field 'txtRemark'");
    view = finder.findRequiredView(source, R.id.layout_city, "field 'layoutCity'");
    target.layoutCity = (LinearLayout) finder.castView(view, R.id.layout_city, "field 'layoutCity'");
    view = finder.findRequiredView(source, R.id.layout_culture, "field 'layoutCulture'");
    target.layoutCulture = (LinearLayout) finder.castView(view, R.id.layout_culture, "field 'layoutCulture'");
    view = finder.findRequiredView(source, R.id.layout_prefession, "field 'layoutPrefession'");
    target.layoutPrefession = (LinearLayout) finder.castView(view, R.id.layout_prefession, "field 'layoutPrefession'");
    view = finder.findRequiredView(source, R.id.layout_income, "field 'layoutIncome'");
    target.layoutIncome = (LinearLayout) finder.castView(view, R.id.layout_income, "field 'layoutIncome'");
    view = finder.findRequiredView(source, R.id.layout_income_type, "field 'layoutIncomeType'");
    target.layoutIncomeType = (LinearLayout) finder.castView(view, R.id.layout_income_type, "field 'layoutIncomeType'");
    view = finder.findRequiredView(source, R.id.layout_security, "field 'layoutSecurity'");
    target.layoutSecurity = (LinearLayout) finder.castView(view, R.id.layout_security, "field 'layoutSecurity'");
    view = finder.findRequiredView(source, R.id.layout_wages, "field 'layoutWages'");
    target.layoutWages = (LinearLayout) finder.castView(view, R.id.layout_wages, "field 'layoutWages'");
    view = finder.findRequiredView(source, R.id.layout_card_limit, "field 'layoutCardLimit'");
    target.layoutCardLimit = (LinearLayout) finder.castView(view, R.id.layout_card_limit, "field 'layoutCardLimit'");
    view = finder.findRequiredView(source, R.id.layout_house, "field 'layoutHouse'");
    target.layoutHouse = (LinearLayout) finder.castView(view, R.id.layout_house, "field 'layoutHouse'");
    view = finder.findRequiredView(source, R.id.layout_car, "field 'layoutCar'");
    target.layoutCar = (LinearLayout) finder.castView(view, R.id.layout_car, "field 'layoutCar'");
    view = finder.findRequiredView(source, R.id.layout_successful_loan, "field 'layoutSuccessfulLoan'");
    target.layoutSuccessfulLoan = (LinearLayout) finder.castView(view, R.id.layout_successful_loan, "field 'layoutSuccessfulLoan'");
    view = finder.findRequiredView(source, R.id.layout_insurance, "field 'layoutInsurance'");
    target.layoutInsurance = (LinearLayout) finder.castView(view, R.id.layout_insurance, "field 'layoutInsurance'");
    view = finder.findRequiredView(source, R.id.layout_weilidai_amount, "field 'layoutWeilidaiAmount'");
    target.layoutWeilidaiAmount = (LinearLayout) finder.castView(view, R.id.layout_weilidai_amount, "field 'layoutWeilidaiAmount'");
    view = finder.findRequiredView(source, R.id.layout_remark, "field 'layoutRemark'");
    target.layoutRemark = (LinearLayout) finder.castView(view, R.id.layout_remark, "field 'layoutRemark'");
    view = finder.findRequiredView(source, R.id.txt_credit_record, "field 'txtCreditRecord'");
    target.txtCreditRecord = (TextView) finder.castView(view, R.id.txt_credit_record, "field 'txtCreditRecord'");
    view = finder.findRequiredView(source, R.id.layout_credit_record, "field 'layoutCreditRecord'");
    target.layoutCreditRecord = (LinearLayout) finder.castView(view, R.id.layout_credit_record, "field 'layoutCreditRecord'");
  }

  /**
   * unbind clears only the field references. It does not remove the click listener from the button
   * view. After this call, any code path in the activity that touches these fields would see null.
   */
  @Override public void unbind(T target) {
    target.txtName = null;
    target.txtConsumptionType = null;
    target.txtApplyTime = null;
    target.txtAmount = null;
    target.txtDeadline = null;
    target.itemCityTxt = null;
    target.itemCultureTxt = null;
    target.itemPrefessionTxt = null;
    target.txtIncome = null;
    target.txtIncomeType = null;
    target.txtSecurity = null;
    target.txtWages = null;
    target.txtNumber = null;
    target.btnImrobbing = null;
    target.txtCardLimit = null;
    target.txtHouse = null;
    target.txtCar = null;
    target.txtSuccessfulLoan = null;
    target.txtInsurance = null;
    target.txtWeilidaiAmount = null;
    target.barBottom = null;
    target.barBottomLeft = null;
    target.itemAge = null;
    target.layoutAge = null;
    target.itemLate = null;
    target.highQuality = null;
    target.txtRemark = null;
    target.layoutCity = null;
    target.layoutCulture = null;
    target.layoutPrefession = null;
    target.layoutIncome = null;
    target.layoutIncomeType = null;
    target.layoutSecurity = null;
    target.layoutWages = null;
    target.layoutCardLimit = null;
    target.layoutHouse = null;
    target.layoutCar = null;
    target.layoutSuccessfulLoan = null;
    target.layoutInsurance = null;
    target.layoutWeilidaiAmount = null;
    target.layoutRemark = null;
    target.txtCreditRecord = null;
    target.layoutCreditRecord = null;
  }
}
