/*
 * Adds nothing to LinearLayoutManager: lists laid out with it are vertical and not reversed, which
 * are the base class defaults.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the app's lists.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
