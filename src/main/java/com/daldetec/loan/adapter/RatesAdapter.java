/*
 * Shows loan terms in the platform's spinner dropdown row, each as a month count.
 */
package com.daldetec.loan.adapter;

import android.content.Context;

import com.daldetec.loan.model.Rates;

import java.util.List;

/**
 * Spinner rows of the loan terms; row 0 is the blank "please choose" entry the lists start with.
 */
public class RatesAdapter extends BaseListAdapter<Rates> {
    /**
     * The list instance given at construction, kept for the identity check in isShowing.
     */
    private final List<Rates> source;

    public RatesAdapter(Context context, List<Rates> rates) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        this.source = rates;
        setData(rates);
    }

    /**
     * Whether this adapter shows that very list.
     */
    public boolean isShowing(List<Rates> rates) {
        // Compares references, so an equal but different list gives false.
        return source == rates;
    }

    @Override
    protected void bindView(int position, Rates data) {
        // Row 0 ignores its Rates data; other rows show getMonth() followed by the month suffix,
        // so 12 gives "12个月".
        setText(android.R.id.text1, position == 0 ? "请选择" : data.getMonth() + "个月");
    }
}
