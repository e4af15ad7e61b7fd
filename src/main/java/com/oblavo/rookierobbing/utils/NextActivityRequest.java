/*
 * Wraps one Intent per request. with creates it for the target, each put adds an extra and returns
 * the same object for chaining, and go starts it from the given context.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Builds an explicit Intent with extras and starts it: with(ctx, Target.class).put(k, v).go().
 */
public class NextActivityRequest {
    private final Context context;
    private final Intent intent;

    private NextActivityRequest(Context context, Class<?> target) {
        this.context = context;
        this.intent = new Intent(context, target);
    }

    public static NextActivityRequest with(Context context, Class<?> target) {
        return new NextActivityRequest(context, target);
    }

    public NextActivityRequest put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public NextActivityRequest put(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public void go() {
        // Pass an Activity as context: starting from any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which this class never sets.
        context.startActivity(intent);
    }
}
