/*
 * Uploads one small file through ImageUploader for a logged-in user, and expects exactly one
 * success callback with an http(s) URL ending in .png or .jpg. It also checks that the gateway
 * stored the same bytes under that URL. The user has to be stored with token and openId before the
 * upload, because the upload first asks tokenUrl for a token.
 */
package com.daldetec.loan.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.loan.LoanGateway;

/** The upload path the ID card step rests on: a token from tokenUrl, the file posted, its URL read back. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Test
    public void uploadsAFileAndReadsBackItsUrl() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanFacade.getInstance().initImageLoader(app);
        LoanFacade.getInstance().setConfig("app-7", "sk", "pk");
        LoanGateway.User user = gateway.addUser("13800000003");
        LoanGateway.Session session = gateway.issue(user);
        LoginCache.getInstance().saveOpenId(app, user.openId);
        LoginCache.getInstance().saveToken(app, session.accessToken, session.refreshToken);
        // A fixed byte array written as the file; the final assertion compares the gateway's copy
        // with it byte for byte.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', 0, (byte) 0xFF, (byte) 0xD9};
        File file = new File(app.getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        // A resumed activity for upload to use as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> urls = new CopyOnWriteArrayList<>();
        new ImageUploader().upload(activity, file, new ImageUploader.UploadResultListener() {
            @Override
            public void onSuccess(@NonNull String url) {
                urls.add(url);
            }

            @Override
            public void onError(Throwable cause, @NonNull String errorMsg) {
                // Failures are recorded in the same list with an "error: " prefix, so the URL
                // assertion below prints the message instead of hanging.
                urls.add("error: " + errorMsg);
            }
        });
        LoanSdkTests.await(() -> !urls.isEmpty());

        assertEquals(1, urls.size());
        // The regex needs an http or https scheme, no whitespace, and a .png or .jpg ending.
        assertTrue(urls.get(0), urls.get(0).matches("^(http|https)+://[^\\s]*(\\.png|\\.jpg)$"));
        assertArrayEquals(photo, gateway.file(urls.get(0)));
    }
}
