/*
 * Starts operator authorization from the mobile-auth row. It reads the stored authUrl pref, begins
 * the fragment's polling, then opens that URL in the hybrid web activity with a title bar.
 */
package com.daldetec.loan.framgment;

import android.text.TextUtils;
import android.view.View;

import com.daldetec.loan.v3.ui.HybridWebClientTitleActivity;
import com.daldetec.maf.utils.PrefsUtil;

/**
 * Opens the operator's auth page (pref authUrl, as the H5 step ThirdPartyUrl does) and starts
 * polling; onStart queries the bind status again when the page comes back.
 */
class MobileAuthClickListener implements View.OnClickListener {
    final PersonalInfoOtherFragment fragment;

    MobileAuthClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String authUrl = PrefsUtil.getString(fragment.getActivity(), "authUrl");
        // Without a stored URL the tap does nothing: no polling starts and no page opens.
        if (TextUtils.isEmpty(authUrl)) {
            return;
        }
        // Polling begins before the launch so that it is already running while the web page is in
        // front.
        fragment.startPolling();
        HybridWebClientTitleActivity.launch(fragment.getActivity(), authUrl);
    }
}
