/*
 * Receives results from the WeChat SDK: it creates the API with the configured app id and hands it
 * the launching intent and any later intent. Only responses of type 2 are acted on: a failure logs
 * the code, shows a toast and closes at once, while a success closes after a short delay. Requests
 * are ignored.
 */
package com.oblavo.rookierobbing.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.oblavo.rookierobbing.PonyConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
    private IWXAPI wxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this activity instance is
        // reused.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, PonyConfig.WX_APPID);
        // handleIntent dispatches the result back to onReq or onResp on this activity.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type leave the activity open.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == 2) {// 分享
                Log.i("WXEntryActivity", ">>>errCode = " + baseResp.errCode);
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            if (baseResp.getType() == 2) {// 分享
                goFinish();
            }
        }
    }

    private void goFinish() {
        // The Handler is tied to the calling thread's looper and finishes the activity 140 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WXEntryActivity.this.finish();
            }
        }, 140);
    }
}
