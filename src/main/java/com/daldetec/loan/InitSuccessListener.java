/*
 * Holds the facade and the context to pass on; a passed check triggers one queryRegisterBanners
 * call with that stored context.
 */
package com.daldetec.loan;

import android.content.Context;

/**
 * Told by InitActivity that the host check passed: the register banners are fetched and cached.
 */
public class InitSuccessListener {

    final LoanFacade facade;
    final Context context;

    public InitSuccessListener(LoanFacade facade, Context context) {
        this.facade = facade;
        this.context = context;
    }

    public void onInitSuccess() {
        facade.queryRegisterBanners(context);
    }
}
