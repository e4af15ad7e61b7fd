/*
 * Wraps the default EventBus in static calls, so callers need no bus instance. post and posts
 * behave the same.
 */
package com.oblavo.rookierobbing.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shortcuts to the default EventBus, which ReasonAdapter and RefundReasonActivity also use directly.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // The isRegistered check turns a repeated register call into a no-op; otherwise EventBus
        // would throw for a subscriber registered twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Posts any object, such as the identity form map. */
    public static void posts(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Sticky post: kept for sticky subscribers that register later. */
    public static void postSticky(Object event) {
        // A later sticky post of the same event class replaces the one kept before.
        EventBus.getDefault().postSticky(event);
    }
}
