/*
 * Shows the settings screen with the app version and three actions: change password, an about page
 * in a web view, and logging out. Logging out clears the stored session and resets five cached
 * preferences, then after 300 ms finishes every tracked activity and opens the login screen.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.utils.ActivityCollector;
import com.oblavo.rookierobbing.utils.NextActivityRequest;
import com.oblavo.rookierobbing.utils.SharePreferce;
import com.umeng.analytics.MobclickAgent;

/**
 * 菜单设置界面
 */
public class SettingActivity extends BaseStackActivity {

    @Bind(R.id.version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitleText("设置");
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        version.setText("当前版本：v"+ PonyContext.context().version());
    }


    @OnClick({R.id.item_modify, R.id.item_logout, R.id.bnt_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_modify://修改密码
                NextActivityRequest.with(this, ModifyPasswordActivity.class)
                        .go();
                break;
            case R.id.item_logout://关于我们
                NextActivityRequest.with(this, WebViewActivity.class)
                        .put("url", "http://h5.eqxiu.com/ls/mO9hClfe")
                        .put("title", "关于我们")
                        .go();
                break;
            case R.id.bnt_logout:
                goLogin();
                break;
        }
    }

    /**
     * Clears the PonyContext session first, then the user_id, city and auth cache keys, with
     * city_name reset to 全国 rather than empty.
     */
    private void goLogin() {
        PonyContext.context().clear();
        SharePreferce.getInstance(SettingActivity.this).setCache("city_id", "");
        SharePreferce.getInstance(SettingActivity.this).setCache("city_name", "全国");
        SharePreferce.getInstance(SettingActivity.this).setCache("auth_state", "");
        SharePreferce.getInstance(SettingActivity.this).setCache("citys_id", "");
        SharePreferce.getInstance(SettingActivity.this).setCache("user_id", "");
        // The Handler is made on the main thread, so the delayed step runs there; finishAll closes
        // tracked activities before LoginActivity is started from this activity's context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.finishAll();
                NextActivityRequest.with(SettingActivity.this, LoginActivity.class).go();
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics can count time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
