/*
 * Static confirmation screen: its layout sits under the shared top bar with the identity data
 * title, a back button and no right button.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;

import com.oblavo.rookierobbing.R;

/**
 * Tells the user that the identity data was handed in and is under review.
 */
public class ApplyOkActivity extends BaseWithTopBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_ok);
        setTitleText("身份认证信息");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
    }
}
