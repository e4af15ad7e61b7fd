/*
 * Lists the user's coupons from couponListUrl and lets one usable coupon be chosen as this
 * screen's result. onCouponListLoaded feeds the adapter and rebuilds the usable list of coupons
 * that are neither used nor expired. The choose button passes that list to CouponChooseDialog, and
 * the pick comes back in onCouponSelected, which updates the label and the result intent. The
 * activity stays open after a pick, so the last pick is the one returned.
 */
package com.daldetec.loan.v3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.adapter.BaseListAdapter;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.model.Coupon;
import com.daldetec.loan.model.CouponEntity;
import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.v3.fragment.dialog.CouponChooseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's coupons, used and expired ones marked. "Choose" offers the usable ones in
 * CouponChooseDialog; the choice is shown and returned as the result (extra "coupon", none for
 * "no coupon").
 */
public class CouponActivity extends BaseActivity implements CouponChooseDialog.OnCouponSelectedListener {
    /**
     * Refilled on every list load, and always a subset of the adapter's data.
     */
    private final ArrayList<CouponEntity> usable = new ArrayList<>();
    private CouponAdapter adapter;
    private TextView chosenText, emptyText;
    private View chooseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_v3_activity_coupon);
        initViews();
        setTitleText("我的优惠券");
        chosenText = (TextView) findViewById(R.id.coupon_chosen_text);
        emptyText = (TextView) findViewById(R.id.coupon_empty_text);
        adapter = new CouponAdapter(this);
        ((ListView) findViewById(R.id.coupon_list)).setAdapter(adapter);
        chooseButton = findViewById(R.id.coupon_choose_btn);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is passed, so later reloads of usable do not change the list already
                // given to the dialog.
                CouponChooseDialog.showDialog(getSupportFragmentManager(), new ArrayList<>(usable));
            }
        });
        loadingDialog.show();
        ApiClient.getInstance().postJson(this, EsbSettings.getInstance().couponListUrl, new HashMap<String, String>(0),
                new CouponListListener(this), new ErrorListener() {
                    @Override
                    public void error(VolleyError error) {
                        // On a network error only the dialog closes; no coupons are loaded.
                        loadingDialog.close();
                    }
                });
    }

    void onCouponListLoaded(List<CouponEntity> coupons) {
        adapter.setData(coupons);
        usable.clear();
        // A null list leaves usable empty, which disables the choose button below.
        if (coupons != null) {
            for (CouponEntity coupon : coupons) {
                if (!coupon.isUsed() && !coupon.isExpired()) {
                    usable.add(coupon);
                }
            }
        }
        // The count comes from the adapter, so used and expired coupons alone still hide the empty
        // text.
        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        chooseButton.setEnabled(!usable.isEmpty());
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        Intent result = new Intent();
        // instanceof is false for null and for any other Coupon type, so those mean no coupon and
        // add no extra.
        if (coupon instanceof CouponEntity) {
            chosenText.setText(String.format("已选择：%s 元优惠券（%s）", coupon.getValue(), coupon.getTitle()));
            result.putExtra("coupon", (CouponEntity) coupon);
        } else {
            chosenText.setText("不使用优惠券");
        }
        // The result is set without finish(), so a later pick replaces it.
        setResult(RESULT_OK, result);
    }

    static class CouponAdapter extends BaseListAdapter<CouponEntity> {
        CouponAdapter(Context context) {
            super(context, R.layout.ppd_item_record);
        }

        @Override
        protected void bindView(int position, CouponEntity data) {
            setText(R.id.item_title, String.format("%s 元 · %s", data.getValue(), data.getTitle()));
            setText(R.id.item_detail, data.getTypeTitle() + "  有效期至 " + data.getValidateDate());
            // Used takes precedence over expired, so a coupon that is both shows 已使用.
            setText(R.id.item_status, data.isUsed() ? "已使用" : data.isExpired() ? "已过期" : "可使用");
            // Used or expired rows are dimmed to half opacity.
            getBoundView().setAlpha(data.isUsed() || data.isExpired() ? 0.5f : 1f);
        }
    }
}
