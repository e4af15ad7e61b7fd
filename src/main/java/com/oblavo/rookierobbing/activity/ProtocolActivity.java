/*
 * Shows the registration agreement layout with the shared top bar: a back icon and label on the
 * left, and the right button disabled.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;

import com.oblavo.rookierobbing.R;

public class ProtocolActivity extends BaseWithTopBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        setTitleText("注册协议");
        disableRightButton();
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
    }
}
