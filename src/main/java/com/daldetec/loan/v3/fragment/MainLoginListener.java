/*
 * Observes login state for MainFragment.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.listenter.LoginStateListener;

/** After a login the shown home reloads the user's statuses, as on resume. */
class MainLoginListener implements LoginStateListener {
	final MainFragment mainFragment;

	MainLoginListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onLoginStateChanged(boolean loggedIn) {
		// Only a login while the fragment is resumed runs onResume again. Logouts, and logins
		// while the fragment is paused, are ignored.
		if (loggedIn && mainFragment.isResumed()) {
			mainFragment.onResume();
		}
	}
}
