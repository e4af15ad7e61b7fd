/*
 * Handles a failed token request by hiding the loading indicator and passing the Volley error to
 * the upload's result listener with a generic network message.
 */
package com.daldetec.loan.common.upload;

import android.content.Context;

import com.android.volley.VolleyError;
import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.log.LoanLogger;

class TokenErrorCallback implements ErrorListener {
    final ImageUploader uploader;

    TokenErrorCallback(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void error(VolleyError error) {
        Context context = uploader.contextRef.get();
        // When the context has been collected, the callback ends before dismissing the indicator,
        // and nothing reaches the listener.
        if(context == null) {
            LoanLogger.info("###", "upload token error callback weak reference get null");
            return;
        }
        LoadingHelper.getInstance().dismiss();
        uploader.resultListener.onError(error, context.getString(R.string.ppd_network_error));
    }
}
