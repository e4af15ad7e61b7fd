/*
 * Walks the host's configuration path through LoanFacade: app id and RSA key pair, the primary
 * colour, and handing over a session token. It then checks that a signed ApiClient request carries
 * the token and app id. Finally it expires the token and expects exactly one refresh followed by a
 * successful retry, with the new token stored in LoginCache. Each later step relies on the config
 * set at the start, because the request headers come from it.
 */
package com.daldetec.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.utils.ThemeTintUtils;
import com.daldetec.maf.utils.CryptoUtil;
import com.daldetec.maf.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.loan.LoanGateway;

/** A host configures the SDK through LoanFacade (the SDK example: these are the host's calls). */
@RunWith(RobolectricTestRunner.class)
public class LoanFacadeConfigTest {

    @Test
    public void hostConfiguresKeysColourAndToken() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh RSA pair per run; encoding with NO_WRAP keeps each key a single line, so string
        // equality works after the store and read back.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String secretKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);

        LoanFacade sdk = LoanFacade.getInstance();
        sdk.initImageLoader(app);
        sdk.setConfig("app-7", secretKey, publicKey);
        sdk.setPrimaryColor(app, "#3366FF");

        // the keys are stored encrypted and read back
        assertNotEquals(publicKey, PrefsUtil.getString(app, "ae_cpubk"));
        assertEquals(publicKey, CryptoUtil.decrypt(PrefsUtil.getString(app, "ae_cpubk")));
        assertEquals("app-7", CryptoUtil.decrypt(PrefsUtil.getString(app, "ae_aid")));
        assertEquals(secretKey, EncryptedConfig.getInstance().getSecretKey());
        assertEquals("#3366FF", ThemeTintUtils.getPrimaryColor(app));

        // the user logged in to the SDK earlier; the host hands over the session token
        LoanGateway.User user = gateway.addUser("13800000001");
        LoanGateway.Session session = gateway.issue(user);
        LoginCache.getInstance().saveOpenId(app, user.openId);
        // setToken takes only the access token, so the refresh token is written straight to the
        // "rt" preference, where the refresh step can find it later.
        PrefsUtil.put(app, "rt", session.refreshToken);
        sdk.setToken(app, session.accessToken);

        List<String> answers = new CopyOnWriteArrayList<>();
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResult(int code, String body) {
                // Code and body are joined into one string, so "0..." below means result code 0.
                answers.add(code + body);
            }
        };
        ApiClient.getInstance().request(app, EsbSettings.getInstance().tokenUrl, Collections.singletonMap("AppId", "x"), listener);
        LoanSdkTests.await(() -> answers.size() == 1);
        // The answer is passed as the failure message so a wrong code or body shows up in the test
        // output.
        assertTrue(answers.get(0), answers.get(0).startsWith("0") && answers.get(0).contains("UploadUrl"));
        List<LoanGateway.Call> sent = gateway.calls("upload/token");
        // The last logged upload/token call is the one this request just made.
        LoanGateway.Call call = sent.get(sent.size() - 1);
        assertEquals(session.accessToken, call.header("X-PPD-TOKEN"));
        assertEquals("app-7", call.header("X-PPD-APPID"));
        // Only the presence of a signature is checked, not its value.
        assertNotEquals("", call.header("X-PPD-SIGN"));

        // the token expires: the SDK refreshes it once and sends the request again
        gateway.expire(session.accessToken);
        // Baseline refresh count; the retry must add exactly one.
        int refreshes = gateway.refreshCount();
        ApiClient.getInstance().request(app, EsbSettings.getInstance().tokenUrl, Collections.singletonMap("AppId", "x"), listener);
        LoanSdkTests.await(() -> answers.size() == 2);
        assertTrue(answers.get(1).startsWith("0"));
        assertEquals(refreshes + 1, gateway.refreshCount());
        List<LoanGateway.Call> calls = gateway.calls("upload/token");
        // The retried call's token header has to differ from the expired token and match what
        // LoginCache now holds.
        String newToken = calls.get(calls.size() - 1).header("X-PPD-TOKEN");
        assertNotEquals(session.accessToken, newToken);
        assertEquals(newToken, LoginCache.getInstance().getToken(app));
    }
}
