/*
 * Starts the app under Robolectric against AppServer, runs the launcher activity to the login
 * screen it opens, and waits until the region list, company types and loan uses have come from the
 * server. It then prints the screen's texts and the sizes of those lists, and draws the screen
 * into target/start-screen.png.
 */
package com.oblavo.rookierobbing;

import android.app.Activity;

import com.oblavo.rookierobbing.activity.LoginActivity;
import com.oblavo.rookierobbing.activity.StartUpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (see README): the stand-in server up, MyApplication and the launcher
 * activity under Robolectric; prints the screen it reaches and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Runs once before the test, ahead of the activity whose startup sends the first requests.
     */
    @BeforeClass
    public static void server() {
        System.out.println("stand-in API server: " + AppTesting.server().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(StartUpActivity.class).setup();
        Activity screen = AppTesting.next(LoginActivity.class);
        // The region and both static lists must all be filled; waiting on only one could let the
        // counts below print before the other answers arrive.
        AppTesting.waitFor(() -> PonyContext.context().getRegion() != null
                && !BaseDatasConfig.CompanyTypeData.isEmpty() && !BaseDatasConfig.useData.isEmpty());
        StringBuilder texts = new StringBuilder();
        AppTesting.texts(screen.getWindow().getDecorView(), texts);
        File png = new File("target/start-screen.png");
        AppTesting.screenshot(screen, png);
        System.out.println("screen reached: " + screen.getClass().getName());
        System.out.println("it shows: " + texts);
        System.out.println("loaded from the server: " + PonyContext.context().getCitys().size() + " provinces, "
                + PonyContext.context().getRegion().size() + " cities, " + BaseDatasConfig.CompanyTypeData.size()
                + " company types, " + BaseDatasConfig.useData.size() + " loan uses");
        System.out.println("screenshot: " + png.getPath());
    }
}
