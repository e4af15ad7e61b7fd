/*
 * Network failure handler for the optional-info request. It only closes the fragment's loading
 * dialog and leaves the form as it was, so the user can submit again.
 */
package com.daldetec.loan.framgment;

import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;

/**
 * The client has already shown the error; only the loading dialog goes.
 */
class OptionalInfoErrorListener implements ErrorListener {
    final PersonalInfoOtherFragment fragment;

    OptionalInfoErrorListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void error(VolleyError error) {
        fragment.loadingDialog.dismiss();
    }
}
