/*
 * Gives the app its own name for the library's clear-button text field. All three constructors
 * only pass their arguments on, so all behaviour comes from the parent class.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An EditText with a clear icon at its right end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends com.daldetec.maf.widget.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
