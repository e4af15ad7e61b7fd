/*
 * Test helpers that prepare a host-configured SDK with a logged-in user, and mount an SDK page in
 * a resumed activity. signIn must run after LoanGateway is started, because it finds or creates
 * the user there and stores that user's tokens, openId and id in the SDK's preferences.
 */
package com.daldetec.loan;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.maf.utils.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.loan.LoanGateway;

/** The SDK configured against the stand-in gateway, a signed-in user, and a host for the SDK's pages. */
public final class HomeFixtures {

    private HomeFixtures() {
    }

    /** The host's set-up calls (LoanFacade), then the session the login screen would have kept. */
    public static LoanGateway.User signIn(LoanGateway gateway, Application app, String mobile) {
        LoanFacade.getInstance().initImageLoader(app);
        LoanFacade.getInstance().setConfig("app-home", "", "");
        // Looking the number up first lets tests reuse a mobile number without the gateway adding
        // a second user for it.
        LoanGateway.User user = gateway.findUser(mobile) != null ? gateway.findUser(mobile) : gateway.addUser(mobile);
        LoanGateway.Session session = gateway.issue(user);
        // Token, openId and the "userid" preference together are what the SDK's later requests
        // read as the signed-in state.
        LoginCache.getInstance().saveToken(app, session.accessToken, session.refreshToken);
        LoginCache.getInstance().saveOpenId(app, user.openId);
        PrefsUtil.putString(app, "userid", user.id);
        return user;
    }

    /** A plain activity showing the page, resumed. */
    public static ActivityController<FragmentActivity> host(Fragment page) {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the page synchronously, so its views exist when the controller is
        // returned.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return controller;
    }
}
