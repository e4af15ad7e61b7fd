/*
 * Wraps a bitmap as a WeChat image message with a 120 px wide thumbnail and sends it to a chat or
 * to the moments timeline; false means there was no bitmap or the send failed.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture through the WeChat app; the answer comes back to wxapi.WXEntryActivity.
 * Without WeChat on the device nothing is shared.
 */
public class WxShareUtils {

    /** kind "1" shares to a chat (friends), "2" to the moments timeline. */
    public static boolean WxBitmapShare(Context context, String appId, Bitmap bitmap, String kind) {
        if (bitmap == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Keeps the aspect ratio at 120 px wide, so 1080x1920 gives 120x213; Math.max stops a zero
        // width from dividing by zero.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time stamp makes the transaction string differ from one share to the next.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = "2".equals(kind) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
