/*
 * Handles a failed request by reading the server's code header and choosing between silent
 * recovery and reporting the error. Signing and key errors call prepare and retry the request, up
 * to a failure counter kept on the shared client. Timestamp errors resync the client clock. Token
 * and missing-header errors refresh the session and resend the original request through
 * retryListener. Every other path, and any recovery branch that does not return, calls the
 * caller's error callback, logs the URL and shows a message.
 */
package com.daldetec.loan.ESB;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.maf.utils.TimeUtil;

import java.util.Map;

class ErrorResponseListener implements Response.ErrorListener {

    final ErrorListener callback;
    final ApiClient client;
    final Context context;
    final String url;
    final Map params;
    final long timeoutLimit;
    /**
     * Supplies the original request's params, body and URL, so a resend can rebuild its signed
     * headers.
     */
    final ResponseListener retryListener;

    ErrorResponseListener(ApiClient client, ErrorListener callback, Context context, ResponseListener retryListener
            , String url, Map params, long timeoutLimit) {
        this.client = client;
        this.callback = callback;
        this.context = context;
        this.retryListener = retryListener;
        this.url = url;
        this.params = params;
        this.timeoutLimit = timeoutLimit;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String msg = "网络通信异常，请稍后再试";
        final ErrorListener cb = callback;
        // Dismissed before any early return, so the loading indicator never stays up on the silent
        // paths below.
        LoadingHelper.getInstance().dismiss();
        // When the owning Activity is finishing, nothing is reported: no callback, no log and no
        // message.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Errors with no network response, such as a timeout or no connection, skip all code
        // handling and get the generic report below.
        if (volleyError.networkResponse != null) {
            // A response with no header map returns silently, without calling the callback.
            if (volleyError.networkResponse.headers == null) {
                return;
            }
            if (volleyError.networkResponse.headers != null) {
                // A missing header gives null, which matches none of the literals (each compare is
                // written literal-first) and falls through to the generic report.
                String code = volleyError.networkResponse.headers.get("X-PPD-CODE");
                if ("SRV-BRQ-INVALIDSIGN".equals(code)
                        || "SRV-BRQ-NOSIGN".equals(code)
                        || "SRV-BRQ-NOKEY".equals(code)
                        || "SRV-BRQ-INVALIDKEY".equals(code)
                        || "SRV-BRQ-NOKEYVERSION".equals(code)
                        || "SRV-BRQ-INVALIDKEYVERSION".equals(code)
                        || "SRV-BRQ-OLDKEYVERSION".equals(code)) {
                    client.prepare();
                    // Signing errors are retried a limited number of times without notifying the callback
                    if (client.consecutiveFailures < 5) {
                        // The counter lives on the client and is not reset here. Counts 0 to 4
                        // lead to a retry and become 1 to 5; once it reaches 5, the next signing
                        // failure is reported instead.
                        client.consecutiveFailures += 1;
                        client.retry(context, this.retryListener, this.callback);
                        return;
                    } else {
                        msg = "网络通信异常，请稍后再试";
                    }
                } else if ("GTW-BRQ-INVALIDTIMESTAMP".equals(code)) {
                    client.prepare();
                    // The HTTP Date header is preferred. Otherwise the numeric timestamp header is
                    // used, and a non-numeric value is ignored. The request is not resent either
                    // way, so the caller still gets the error with a coded message.
                    if (volleyError.networkResponse.headers.containsKey("Date")) {
                        client.syncClock(TimeUtil.parse(TimeUtil.HTTP_DATE_FORMAT, volleyError.networkResponse.headers.get("Date")));
                    } else if (volleyError.networkResponse.headers.containsKey("X-PPD-TIMESTAMP")) {
                        try {
                            client.syncClock(Long.valueOf(volleyError.networkResponse.headers.get("X-PPD-TIMESTAMP")));
                        } catch (Exception ignored) {
                        }
                    }
                    msg = "[011]网络繁忙，请稍后重试";
                } else if ("GTW-BRQ-INVALIDTOKEN".equals(code)) {
                    // Once the refresh completes, this wrapper rebuilds signed headers from the
                    // original request and passes them to retryListener. It then reissues the
                    // request with the same error callback. The return stops this attempt from
                    // being reported.
                    client.refreshAndRun(context, new ResponseListener() {
                        @Override
                        public void response(Map<String, String> headers) {
                            retryListener.response(client.buildHeaders(retryListener.params(), retryListener.postData(), retryListener.requestUrl()));
                            client.request(retryListener, callback);
                        }

                        @Override
                        public String requestUrl() {
                            return retryListener.requestUrl();
                        }

                        @Override
                        public String postData() {
                            return retryListener.postData();
                        }

                        @Override
                        public String data() {
                            return retryListener.postData();
                        }

                        @Override
                        public Map params() {
                            return retryListener.params();
                        }
                    });
                    return;
                } else if ("GTW-BRQ-NOHEADER".equals(code)) {
                    // Same refresh-and-resend path as the invalid-token branch above.
                    client.refreshAndRun(context, new ResponseListener() {
                        @Override
                        public void response(Map<String, String> headers) {
                            retryListener.response(client.buildHeaders(retryListener.params(), retryListener.postData(), retryListener.requestUrl()));
                            client.request(retryListener, callback);
                        }

                        @Override
                        public String requestUrl() {
                            return retryListener.requestUrl();
                        }

                        @Override
                        public String postData() {
                            return retryListener.postData();
                        }

                        @Override
                        public String data() {
                            return retryListener.postData();
                        }

                        @Override
                        public Map params() {
                            return retryListener.params();
                        }
                    });
                    return;
                } else if ("GTW-BRQ-INVALIDTIMESTAMPSIGN".equals(code)) {
                    msg = "[013]网络繁忙，请稍后重试";
                } else if ("GTW-UNKNOW".equals(code)) {
                    msg = "[021]网络繁忙，请稍后重试";
                } else if ("GTW-BRQ-DISTRUST".equals(code)) {
                    msg = "[031]网络繁忙，请稍后重试";
                } else if ("GTW-BRQ-NOIP".equals(code)) {
                    msg = "[032]网络繁忙，请稍后重试";
                } else if ("GTW-SRV-TOKENSERVICEERROR".equals(code)) {
                    // Unlike the refresh branches this does not return, so expired-session
                    // handling runs and the error is still reported with the generic message.
                    client.handleExpiredSession(context);
                }

            }
        }

        if (cb != null) {
            cb.error(volleyError);
        }
        // Logged for every reported error, whether or not a callback exists.
        client.commonConfig.logEvent("url-error", url);
        client.commonConfig.showError(msg);
        LoadingHelper.getInstance().dismiss();
    }
}
