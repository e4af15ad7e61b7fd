/*
 * Singleton whose clear() only forwards to UserStore.clear(); it has no fields of its own.
 */
package com.daldetec.loan.common;

import com.daldetec.maf.utils.UserStore;

/**
 * The user's data the SDK keeps in memory (the UserStore flags); cleared on logout.
 */
public class CommonManager {

    private static final CommonManager instance = new CommonManager();

    public static CommonManager getInstance() {
        return instance;
    }

    public void clear() {
        UserStore.getInstance().clear();
    }
}
