/*
 * Receives push messages from the push SDK and forwards the body string, unparsed, to
 * MyNotificationService under the "UmengMsg" extra that the service reads.
 */
package com.oblavo.rookierobbing.tools;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class MyPushIntentService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String umengMessage = intent.getStringExtra("body");
        Intent intent1 = new Intent();
        intent1.setClass(context, MyNotificationService.class);
        intent1.putExtra("UmengMsg", umengMessage);
        context.startService(intent1);
    }
}
