/*
 * Posts an empty parameter map to the user status endpoint through ApiClient and parses the body
 * as JSON.
 */
package com.daldetec.loan.common;

import android.app.Activity;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the user's loan figures (userStatusUrl): Content AvailableAmount, MaxAmount,
 * RepaymentAmount, RepaymentDate. The callback gets Content of a good answer only.
 */
public class UserInfoLoader {

    private static final UserInfoLoader instance = new UserInfoLoader();

    public static UserInfoLoader getInstance() {
        return instance;
    }

    public void load(Activity activity, final Callback callback) {
        // A map with capacity 0: the request carries no parameters.
        ApiClient.getInstance().postJson(activity, EsbSettings.getInstance().userStatusUrl, new HashMap<String, String>(0),
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        // Unparsable answers are dropped after a stack trace, so the callback is
                        // not told of them and may never run.
                        try {
                            JSONObject content = new JSONObject(body).optJSONObject("Content");
                            // A non-zero code or a missing Content also skips the callback, with
                            // no log.
                            if (code == 0 && content != null) {
                                callback.onLoaded(content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * onLoaded receives the Content object itself; the caller reads the keys it needs from it.
     */
    public interface Callback {
        void onLoaded(JSONObject content);
    }
}
