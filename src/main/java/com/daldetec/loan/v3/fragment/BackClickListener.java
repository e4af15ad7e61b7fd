/*
 * Finishes the fragment's host activity when clicked.
 */
package com.daldetec.loan.v3.fragment;

import android.view.View;

/** back_btn closes the SDK's home. */
class BackClickListener implements View.OnClickListener {
	final MainFragment mainFragment;

	BackClickListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onClick(View v) {
		// getActivity() is null once the fragment is detached, so a late click does nothing.
		if (mainFragment.getActivity() != null) {
			mainFragment.getActivity().finish();
		}
	}
}
