/*
 * Routes clicks for MainFragment: the repayment row opens RepaymentActivity directly, and every
 * other view goes to MainFragment.handleClick, which decides by id.
 */
package com.daldetec.loan.v3.fragment;

import android.content.Intent;
import android.view.View;

import com.daldetec.loan.R;
import com.daldetec.loan.v3.ui.RepaymentActivity;

class MainClickListener implements View.OnClickListener {
	final MainFragment mainFragment;

	MainClickListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onClick(View v) {
		if (v.getId() == R.id.repayment_layout) {
			mainFragment.startActivity(new Intent(mainFragment.getActivity(), RepaymentActivity.class));
		} else {
			mainFragment.handleClick(v);
		}
	}
}
