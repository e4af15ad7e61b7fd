/*
 * Lets the page post to the gateway through ApiClient. post flattens the JSON parameter string
 * into a string map and sends it. answer then calls the named page function with the code and with
 * the body as a quoted JS string. A bad parameter string and a network error both answer code -1
 * with the body {}.
 */
package com.daldetec.loan.js.module.impl;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.js.JsCallback;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JS "Http.post(url, jsonParams, callbackName)": the page's gateway calls go through the SDK's
 * client (signed, with the session); the answer comes back as callbackName(code, body).
 */
public class HttpModule {
    private final Context context;
    private final JsCallback jsCallback;

    public HttpModule(Context context, JsCallback jsCallback) {
        this.context = context;
        this.jsCallback = jsCallback;
    }

    public String getNameSpace() {
        return "Http";
    }

    @JavascriptInterface
    public void post(String url, String jsonParams, final String callbackName) {
        Map<String, String> params = new HashMap<>();
        try {
            // A null or empty parameter string is treated as an empty object, so the request goes
            // out with no parameters.
            JSONObject json = new JSONObject(jsonParams == null || jsonParams.isEmpty() ? "{}" : jsonParams);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text: numbers become their digits, so {"n":5}
                // gives n=5, and nested objects or arrays arrive as their JSON text.
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // Unparseable JSON never reaches the network; the page gets code -1 and an empty
            // object.
            answer(callbackName, -1, "{}");
            return;
        }
        ApiClient.getInstance().postJson(context, url, params, new ResponseListener() {
            @Override
            public void onResult(int code, String body) {
                answer(callbackName, code, body);
            }
        }, new ErrorListener() {
            @Override
            public void error(VolleyError error) {
                answer(callbackName, -1, "{}");
            }
        });
    }

    private void answer(String callbackName, int code, String body) {
        // JSONObject.quote escapes quotes, backslashes and line breaks, so the body {"a":1}
        // arrives as the single string argument "{\"a\":1}". A null body arrives as an empty
        // string.
        jsCallback.callback("javascript:" + callbackName + "(" + code + "," + JSONObject.quote(body) + ")");
    }
}
