/*
 * Passes the context and resource id straight to AnimationUtils.loadAnimation and returns its
 * result, adding no behaviour.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads a view animation resource (a <set> root gives an AnimationSet).
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
