/*
 * Error listener for the photo submit that only closes the shared loading dialog; it leaves the
 * uploader's state as it is, so the same photos can be submitted again.
 */
package com.daldetec.loan.common.upload;

import com.android.volley.VolleyError;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;

/**
 * The photo submit failed on the network; the client has shown the error and the photos stay for
 * another try.
 */
class SubmitErrorCallback implements ErrorListener {
    final IdCardUploader owner;

    SubmitErrorCallback(IdCardUploader owner) {
        this.owner = owner;
    }

    @Override
    public void error(VolleyError error) {
        LoadingHelper.getInstance().dismiss();
    }
}
