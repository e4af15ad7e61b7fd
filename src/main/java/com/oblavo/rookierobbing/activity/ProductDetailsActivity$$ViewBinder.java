/*
 * Connects the views of the inflated detail layout to the matching fields of
 * ProductDetailsActivity, and the grab button's clicks to its onViewClicked method, then clears
 * those fields again. ButterKnife.bind(this) in the activity's onCreate reaches bind once the
 * content view is set. unbind is the reverse step and leaves every field it touches null.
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
 * Generic over T extends ProductDetailsActivity, so one binder also serves a subclass. It writes
 * the activity's package-private fields directly, which is why it must sit in the same package as
 * the activity.
 */
public class ProductDetailsActivity$$ViewBinder<T extends ProductDetailsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Works from top to bottom in field order. source is the object the finder searches for ids,
     * here the activity passed to ButterKnife.bind, and target receives each view. The first id
     * that is missing or has the wrong type stops the method, so every field listed after it stays
     * unset.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every field uses the same two steps. findRequiredView fails instead of returning null
        // when the id is absent from the layout, and the quoted text names the field in that
        // failure message. castView then converts the View to the field's declared type, here
        // TextView, and fails if the layout holds another kind of view.
        view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
        target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");
        view = finder.findRequiredView(source, R.id.txt_consumption_type, "field 'txtConsumptionType'");
        target.txtConsumptionType = finder.castView(view, R.id.txt_consumption_type, "field 'txtConsumptionType'");
        view = finder.findRequiredView(source, R.id.txt_apply_time, "field 'txtApplyTime'");
        target.txtApplyTime = finder.castView(view, R.id.txt_apply_time, "field 'txtApplyTime'");
        view = finder.findRequiredView(source, R.id.txt_amount, "field 'txtAmount'");
        target.txtAmount = finder.castView(view, R.id.txt_amount, "field 'txtAmount'");
        view = finder.findRequiredView(source, R.id.txt_deadline, "field 'txtDeadline'");
        target.txtDeadline = finder.castView(view, R.id.txt_deadline, "field 'txtDeadline'");
        view = finder.findRequiredView(source, R.id.item_city_txt, "field 'itemCityTxt'");
        target.itemCityTxt = finder.castView(view, R.id.item_city_txt, "field 'itemCityTxt'");
        view = finder.findRequiredView(source, R.id.item_culture_txt, "field 'itemCultureTxt'");
        target.itemCultureTxt = finder.castView(view, R.id.item_culture_txt, "field 'itemCultureTxt'");
        view = finder.findRequiredView(source, R.id.item_prefession_txt, "field 'itemPrefessionTxt'");
        target.itemPrefessionTxt = finder.castView(view, R.id.item_prefession_txt, "field 'itemPrefessionTxt'");
        view = finder.findRequiredView(source, R.id.txt_income, "field 'txtIncome'");
        target.txtIncome = finder.castView(view, R.id.txt_income, "field 'txtIncome'");
        view = finder.findRequiredView(source, R.id.txt_income_type, "field 'txtIncomeType'");
        target.txtIncomeType = finder.castView(view, R.id.txt_income_type, "field 'txtIncomeType'");
        view = finder.findRequiredView(source, R.id.txt_security, "field 'txtSecurity'");
        target.txtSecurity = finder.castView(view, R.id.txt_security, "field 'txtSecurity'");
        view = finder.findRequiredView(source, R.id.txt_wages, "field 'txtWages'");
        target.txtWages = finder.castView(view, R.id.txt_wages, "field 'txtWages'");
        view = finder.findRequiredView(source, R.id.txt_number, "field 'txtNumber'");
        target.txtNumber = finder.castView(view, R.id.txt_number, "field 'txtNumber'");
        // The description names both the field and onViewClicked because this single lookup feeds
        // the field and the click listener below; a missing button id breaks both.
        view = finder.findRequiredView(source, R.id.btn_imrobbing, "field 'btnImrobbing' and method 'onViewClicked'");
        target.btnImrobbing = finder.castView(view, R.id.btn_imrobbing, "field 'btnImrobbing'");
        // The listener is set on the found view and forwards that same view as p0, so
        // onViewClicked sees getId() equal to R.id.btn_imrobbing and passes its own id check.
        // DebouncingOnClickListener drops taps that arrive before it re-enables clicks, so a fast
        // double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_card_limit, "field 'txtCardLimit'");
        target.txtCardLimit = finder.castView(view, R.id.txt_card_limit, "field 'txtCardLimit'");
        view = finder.findRequiredView(source, R.id.txt_house, "field 'txtHouse'");
        target.txtHouse = finder.castView(view, R.id.txt_house, "field 'txtHouse'");
        view = finder.findRequiredView(source, R.id.txt_car, "field 'txtCar'");
        target.txtCar = finder.castView(view, R.id.txt_car, "field 'txtCar'");
        view = finder.findRequiredView(source, R.id.txt_successful_loan, "field 'txtSuccessfulLoan'");
        target.txtSuccessfulLoan = finder.castView(view, R.id.txt_successful_loan, "field 'txtSuccessfulLoan'");
        view = finder.findRequiredView(source, R.id.txt_insurance, "field 'txtInsurance'");
        target.txtInsurance = finder.castView(view, R.id.txt_insurance, "field 'txtInsurance'");
        view = finder.findRequiredView(source, R.id.txt_weilidai_amount, "field 'txtWeilidaiAmount'");
        target.txtWeilidaiAmount = finder.castView(view, R.id.txt_weilidai_amount, "field 'txtWeilidaiAmount'");
        // barBottom and barBottomLeft, like layoutAge and itemLate below, are LinearLayout fields
        // in the activity, so the cast here targets LinearLayout. The activity toggles their
        // visibility from the loaded lead's status and from the order result.
        view = finder.findRequiredView(source, R.id.bar_bottom, "field 'barBottom'");
        target.barBottom = finder.castView(view, R.id.bar_bottom, "field 'barBottom'");
        view = finder.findRequiredView(source, R.id.bar_bottom_left, "field 'barBottomLeft'");
        target.barBottomLeft = finder.castView(view, R.id.bar_bottom_left, "field 'barBottomLeft'");
        view = finder.findRequiredView(source, R.id.item_age, "field 'itemAge'");
        target.itemAge = finder.castView(view, R.id.item_age, "field 'itemAge'");
        // layoutAge is the row the activity sets visible on every successful load; itemAge above
        // carries the age text.
        view = finder.findRequiredView(source, R.id.layout_age, "field 'layoutAge'");
        target.layoutAge = finder.castView(view, R.id.layout_age, "field 'layoutAge'");
        view = finder.findRequiredView(source, R.id.item_late, "field 'itemLate'");
        target.itemLate = finder.castView(view, R.id.item_late, "field 'itemLate'");
        view = finder.findRequiredView(source, R.id.high_quality, "field 'highQuality'");
        target.highQuality = finder.castView(view, R.id.high_quality, "field 'highQuality'");
        view = finder.findRequiredView(source, R.id.txt_remark, "field 'txtRemark'");
        target.txtRemark = finder.castView(view, R.id.txt_remark, "field 'txtRemark'");
        // The layout_* rows from here on are containers the activity hides when the matching value
        // is empty or "未知"; layoutRemark is hidden only when the remark is empty. The activity
        // only changes the visibility of these rows, while the text goes to the txt_* and
        // item_*_txt fields bound earlier.
        view = finder.findRequiredView(source, R.id.layout_city, "field 'layoutCity'");
        target.layoutCity = finder.castView(view, R.id.layout_city, "field 'layoutCity'");
        view = finder.findRequiredView(source, R.id.layout_culture, "field 'layoutCulture'");
        target.layoutCulture = finder.castView(view, R.id.layout_culture, "field 'layoutCulture'");
        view = finder.findRequiredView(source, R.id.layout_prefession, "field 'layoutPrefession'");
        target.layoutPrefession = finder.castView(view, R.id.layout_prefession, "field 'layoutPrefession'");
        view = finder.findRequiredView(source, R.id.layout_income, "field 'layoutIncome'");
        target.layoutIncome = finder.castView(view, R.id.layout_income, "field 'layoutIncome'");
        view = finder.findRequiredView(source, R.id.layout_income_type, "field 'layoutIncomeType'");
        target.layoutIncomeType = finder.castView(view, R.id.layout_income_type, "field 'layoutIncomeType'");
        view = finder.findRequiredView(source, R.id.layout_security, "field 'layoutSecurity'");
        target.layoutSecurity = finder.castView(view, R.id.layout_security, "field 'layoutSecurity'");
        view = finder.findRequiredView(source, R.id.layout_wages, "field 'layoutWages'");
        target.layoutWages = finder.castView(view, R.id.layout_wages, "field 'layoutWages'");
        view = finder.findRequiredView(source, R.id.layout_card_limit, "field 'layoutCardLimit'");
        target.layoutCardLimit = finder.castView(view, R.id.layout_card_limit, "field 'layoutCardLimit'");
        view = finder.findRequiredView(source, R.id.layout_house, "field 'layoutHouse'");
        target.layoutHouse = finder.castView(view, R.id.layout_house, "field 'layoutHouse'");
        view = finder.findRequiredView(source, R.id.layout_car, "field 'layoutCar'");
        target.layoutCar = finder.castView(view, R.id.layout_car, "field 'layoutCar'");
        view = finder.findRequiredView(source, R.id.layout_successful_loan, "field 'layoutSuccessfulLoan'");
        target.layoutSuccessfulLoan = finder.castView(view, R.id.layout_successful_loan, "field 'layoutSuccessfulLoan'");
        view = finder.findRequiredView(source, R.id.layout_insurance, "field 'layoutInsurance'");
        target.layoutInsurance = finder.castView(view, R.id.layout_insurance, "field 'layoutInsurance'");
        view = finder.findRequiredView(source, R.id.layout_weilidai_amount, "field 'layoutWeilidaiAmount'");
        target.layoutWeilidaiAmount = finder.castView(view, R.id.layout_weilidai_amount, "field 'layoutWeilidaiAmount'");
        view = finder.findRequiredView(source, R.id.layout_remark, "field 'layoutRemark'");
        target.layoutRemark = finder.castView(view, R.id.layout_remark, "field 'layoutRemark'");
        view = finder.findRequiredView(source, R.id.txt_credit_record, "field 'txtCreditRecord'");
        target.txtCreditRecord = finder.castView(view, R.id.txt_credit_record, "field 'txtCreditRecord'");
        view = finder.findRequiredView(source, R.id.layout_credit_record, "field 'layoutCreditRecord'");
        target.layoutCreditRecord = finder.castView(view, R.id.layout_credit_record, "field 'layoutCreditRecord'");
    }

    /**
     * Sets each field filled in bind back to null, in the same order, dropping the activity's
     * references to the views. The click listener attached in bind stays on the button view
     * itself. After this call the activity's view fields read as null.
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
