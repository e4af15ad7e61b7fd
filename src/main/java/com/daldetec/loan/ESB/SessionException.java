/*
 * Checked exception with a fixed message and no cause.
 */
package com.daldetec.loan.ESB;

/**
 * No session: the access or refresh token is not stored.
 */
public class SessionException extends Exception {
    public SessionException() {
        super("no session");
    }
}
