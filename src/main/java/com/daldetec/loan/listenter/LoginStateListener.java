/*
 * Implementations get true after a login and false after a logout.
 */
package com.daldetec.loan.listenter;

/**
 * Told when the user logs in to or out of the SDK.
 */
public interface LoginStateListener {
    void onLoginStateChanged(boolean loggedIn);
}
