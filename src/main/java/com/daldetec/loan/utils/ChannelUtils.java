/*
 * Keeps the current channel and a per-channel list of image URLs in preferences, and loads one of
 * those images into an ImageView. saveChannelContent stores the whole channel-to-URL map as JSON.
 * getChannelContent parses it back and returns one channel's list. loadChannelImage acts only
 * while the static channelEnabled flag is set, and then it also starts LoanFacade SDK
 * initialization.
 */
package com.daldetec.loan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.daldetec.loan.LoanFacade;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.module.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelUtils {

    /**
     * This flag lives only in memory and is not persisted. It starts false in each process until
     * setChannelEnabled is called.
     */
    private static boolean channelEnabled;

    public static void setChannelEnabled(boolean enabled) {
        channelEnabled = enabled;
    }

    public static boolean isChannelEnabled() {
        return channelEnabled;
    }

    public static void saveChannelContent(Context context, HashMap<String, ArrayList<String>> urls) {
        // A null map is stored as an empty JSON object, so later reads still parse.
        if (urls == null) {
            urls = new HashMap<>(0);
        }
        PrefsUtil.putString(context, "_channel_content", JSON.toJSONString(urls));
    }

    public static ArrayList<String> getChannelContent(Context context, String channel) {
        String content = PrefsUtil.getString(context, "_channel_content", "{}");
        try {
            // A parse failure is swallowed and returns null, the same result as a channel with no
            // entry.
            HashMap<String, ArrayList<String>> urls = JSON.parseObject(content, new ChannelMapTypeToken().getType());
            return urls.get(channel);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void saveChannel(Context context, String channel) {
        PrefsUtil.putString(context, "_channel", channel);
    }

    public static String getChannel(Context context) {
        return PrefsUtil.getString(context, "_channel", "-1");
    }

    public static void loadChannelImage(ImageView imageView, int position) {
        if (imageView != null && isChannelEnabled()) {
            String channel = ChannelUtils.getChannel(imageView.getContext());
            ArrayList<String> urls = ChannelUtils.getChannelContent(imageView.getContext(), channel);
            if (urls != null && !urls.isEmpty()) {
                // A position past the end falls back to the first URL. For example, with 3 URLs,
                // position 5 shows index 0.
                int pos = position >= urls.size() ? 0 : position;
                ImageLoaderHelper.getInstance().display(imageView, urls.get(pos));
            }
            // initSdk runs whenever the channel flag is on, even when there is no URL to show.
            LoanFacade.getInstance().initSdk(imageView.getContext().getApplicationContext());
        }
    }
}
