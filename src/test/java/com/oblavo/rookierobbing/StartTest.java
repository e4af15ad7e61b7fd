/*
 * Checks the launcher route and the app-update flow through StartUpActivity under Robolectric,
 * against the server that AppTesting provides. launch() builds the intent a launcher would send.
 * main() starts StartUpActivity with that intent and takes the MainActivity that follows. update()
 * taps the update button on the offered version and finds the started download by querying
 * DownloadManager. The download tests then set the shadow request's size, progress, status or
 * removal, and wait for MainActivity to finish.
 */
package com.oblavo.rookierobbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.oblavo.rookierobbing.activity.LoginActivity;
import com.oblavo.rookierobbing.activity.StartUpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The app's start: the launcher's routes and the update check on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        AppTesting.server();
    }

    /** No stored user → login, with the cities and base data from the server (a stored user → main: updateDownload). */
    @Test
    public void launcherRoutes() {
        // The package's launch intent must name StartUpActivity, so this also checks the
        // manifest's launcher entry.
        assertEquals(StartUpActivity.class.getName(), launch().getComponent().getClassName());
        Robolectric.buildActivity(StartUpActivity.class, launch()).setup();
        AppTesting.next(LoginActivity.class);
        // The region and the two base-data lists arrive asynchronously, so the test waits until
        // all three are filled before it looks up a city.
        AppTesting.waitFor(() -> PonyContext.context().getRegion() != null
                && !BaseDatasConfig.CompanyTypeData.isEmpty() && !BaseDatasConfig.useData.isEmpty());
        assertNotNull(PonyContext.context().queryRegion("上海市"));
    }

    /** A newer version on the server is offered; confirming downloads it and the dialog follows the progress. */
    @Test
    public void updateDownload() {
        AppTesting.registeredUser();
        MainActivity main = main(launch());
        View screen = main.getWindow().getDecorView();
        AppTesting.waitFor(() -> AppTesting.shows(screen, "发现新版本 v1.1"));
        assertTrue(AppTesting.shows(screen, "1.修复已知问题"));
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request for the id that update() returned, wrapped in its shadow so that its size
        // and progress can be set by hand.
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(dm).getRequest(update(main)));
        assertEquals(AppTesting.server().baseUrl() + "/download/app.apk", download.getUri().toString());
        download.setTotalSize(2048);
        download.setBytesSoFar(512);
        // 512 of 2048 bytes is 512 * 100 / 2048 = 25, which the dialog shows as 25%.
        AppTesting.waitFor(() -> AppTesting.shows(screen, "25%"));
        // Reaching the total size completes the download, after which the screen finishes and the
        // offer text is gone.
        download.setBytesSoFar(2048);
        AppTesting.waitFor(main::isFinishing);
        assertFalse(AppTesting.shows(screen, "发现新版本 v1.1"));
    }

    /** A download that fails, or is removed from the downloads, closes the dialog and the screen as a finished one does. */
    @Test
    public void updateDownloadFailedOrRemoved() {
        AppTesting.registeredUser();
        MainActivity main = main(launch());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(dm).getRequest(update(main))).setStatus(DownloadManager.STATUS_FAILED);
        AppTesting.waitFor(main::isFinishing);
        // A second launch gives a new MainActivity and a new download, used for the removal case.
        MainActivity again = main(launch());
        dm.remove(update(again));
        AppTesting.waitFor(again::isFinishing);
    }

    /** Taps 立即更新 on the offered version, once the progress dialog shows: the id of the download it started. */
    private static long update(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        AppTesting.waitFor(() -> AppTesting.shows(screen, "发现新版本 v1.1"));
        AppTesting.tap(screen, "立即更新");
        Cursor c = ((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // Stays -1 if the query returns no rows.
        long id = -1;
        while (c.moveToNext()) id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)); // the last one
        // Waiting for the progress dialog makes sure the tap has been handled before the caller
        // drives the download.
        AppTesting.waitFor(() -> AppTesting.shows(screen, "正在下载新版本..."));
        return id;
    }

    private static Intent launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the package's main entry, the same intent a launcher uses.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static MainActivity main(Intent launch) {
        Robolectric.buildActivity(StartUpActivity.class, launch).setup();
        return AppTesting.next(MainActivity.class);
    }
}
