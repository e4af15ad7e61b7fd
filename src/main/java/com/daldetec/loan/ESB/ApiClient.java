/*
 * Builds, signs and queues JSON POST requests on one shared Volley queue, and keeps the clock
 * offset and retry counters that all requests share. Every postJson overload ends in
 * sendSignedRequest, which checks the network, builds headers with a corrected timestamp and
 * token, signs the sorted parameters, nests ExtraInfo and ExtroInfo as JSON objects and queues the
 * request. When the caller's callback is wrapped in a ResponseHandler, the request is remembered
 * in ResponseListener.SENT so retry and request can send it again. postWithKeyCheck runs
 * verifyKeys first, whose success callback encrypts the password and posts. refreshAndRun posts
 * the refresh token and sends the user to login once retryCount exceeds 3.
 */
package com.daldetec.loan.ESB;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.R;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.log.LoanLogger;
import com.daldetec.loan.ui.LoginActivity;
import com.daldetec.loan.utils.RequestCancelUtils;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.maf.utils.Base64Util;
import com.daldetec.maf.utils.CipherUtil;
import com.daldetec.maf.utils.DeviceUtil;
import com.daldetec.maf.utils.NetworkUtil;
import com.daldetec.maf.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    static ApiClient instance;

    MafConfig commonConfig = MafConfig.getInstance();

    /**
     * Default timeout for the overloads that take none; it is passed unchanged down to
     * SignedJsonRequest as timeoutLimit.
     */
    int timeoutSeconds = 120;
    // "application/json; charset=utf-8"
    String contentType = "application/json; charset=utf-8";

    /**
     * Corrected time of the latest header build; overwritten by buildHeaders on every request.
     */
    private long requestTimestamp = 0;
    /**
     * Local time minus server time, set by syncClock and subtracted in getServerTime; until
     * syncClock runs it is 0 and headers carry the raw device time.
     */
    private long timeOffset = 0;
    /**
     * Reset to 0 by ResponseHandler whenever a response is delivered.
     */
    int consecutiveFailures = 0;

    /**
     * Read by refreshAndRun, where a value above 3 leads to login; reset to 0 by ResponseHandler
     * and handleExpiredSession.
     */
    AtomicInteger retryCount = new AtomicInteger(0);

    private Context context;
    private RequestQueue requestQueue;

    /**
     * Takes the application context from AppContextHolder, so that context must already be set
     * when getInstance is first called; the queue is built here too.
     */
    private ApiClient() {
        this.context = AppContextHolder.getContext();
        this.requestQueue = getRequestQueue();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Builds the queue once, on an SslHurlStack made from the factory returned by
     * createSslSocketFactory, and returns the same queue afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            final SSLSocketFactory factory = createSslSocketFactory();
            final SslHurlStack sslHurlStack = new SslHurlStack(this, null, factory);
            requestQueue = Volley.newRequestQueue(context, sslHurlStack);
        }
        return requestQueue;
    }

    /**
     * Builds the factory from the raw resource; any failure is logged and yields null.
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            // 由证书资源创建 SSLSocketFactory
            return new SslFactoryBuilder().build(context.getResources()
                    .openRawResource(R.raw.a));
        } catch (Exception e) {
            LoanLogger.error("SSL", "createSSLSocketFactory error", e);
            return null;
        }
    }

    /**
     * 获取 UserAgent
     */
    public String getUserAgent() {
        String brand = Build.BRAND; // 手机厂商
        String model = Build.MODEL; // 手机型号
        String deviceId = DeviceUtil.getDeviceId(context);// 设备号
        String version = Build.VERSION.RELEASE; // android系统版本号
        int network = NetworkUtil.getNetworkType();
        // Brand, model, device id, Android release and network type are joined with semicolons,
        // then wrapped as "loan-sdk-" plus the app version, two spaces and the joined value in
        // parentheses.
        String value = brand + ";" + model + ";" + deviceId + ";" + version
                + ";" + network;
        return "loan-sdk-" + DeviceUtil.getVersion(AppContextHolder.getContext()) + String.format("  (%s)",
                value);
    }

    /**
     * 加密后 base64 编码
     * 
     * @param message
     * @return
     */
    public String encrypt(String message) {
        // Falls back to the plain message when no secret key is set or when lookup, encryption or
        // encoding throws, so the result is not always encrypted.
        try {
            final String secretKey = EncryptedConfig.getInstance().getSecretKey();
           if (TextUtils.isEmpty(secretKey)){
               return message;
           }else{
               return Base64Util.encode(CipherUtil.encrypt(
                       message.getBytes(), secretKey));
           }

        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Builds the base headers for one request and, as a side effect, stores the corrected
     * timestamp in requestTimestamp.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        final String openId = EncryptedConfig.getInstance().getAppId();
        headers.put("X-PPD-APPID",  openId);
        // Uses the offset-corrected clock so the timestamp and its signature follow the server's
        // time.
        requestTimestamp = getServerTime();
        headers.put("X-PPD-TIMESTAMP",
                TimeUtil.format(TimeUtil.DATE_TIME_FORMAT, requestTimestamp));
        LoanLogger.debug(">>"+TimeUtil.format(
                TimeUtil.DATE_TIME_FORMAT, requestTimestamp));
        headers.put("X-PPD-DEVICEID", "" + DeviceUtil.getDeviceId(context));
        headers.put("X-PPD-APPVERSION",
                "" + DeviceUtil.getVersion(context));
        headers.put("X-PPD-APPOS", "2");

        headers.put("X-PPD-M-PRODUCTLINE", "1");// 固定值
        headers.put("X-PPD-M-PRODUCTID", "4");// 固定值
        headers.put("X-PPD-M-AID", openId);
        // If the token lookup throws, both token headers are left out and the request still goes
        // ahead.
        try {
            String accessToken = LoginCache.getInstance().getToken(context);
            headers.put("X-PPD-ACCESSTOKEN", accessToken);
            headers.put("X-PPD-TOKEN", accessToken);
        } catch (Exception e) {
        }
        return headers;
    }



    /**
     * 对 ExtraInfo 和 ExtroInfo 特殊处理
     * 
     * @param parms
     *            传入参数
     * @return 待签名字符串
     */
    private String buildSignOrigin(Map<String, Object> parms, String secretKey) {
        StringBuilder builder = new StringBuilder();
        // 将key值全部转为小写
        Map<String, String> signParmsMap = new HashMap<>();
        // Keys are lowercased, so keys differing only in case collapse into one entry and the
        // surviving value depends on iteration order; ExtraInfo and ExtroInfo are replaced by a
        // fixed text, so their content never enters the signature, and a null value becomes the
        // text null.
        for (String key : parms.keySet()) {
            if (key.equalsIgnoreCase("extroinfo") || key.equalsIgnoreCase("extrainfo")) {
                signParmsMap.put(key.toLowerCase(), "System.Collections.Generic.Dictionary`2[System.String,System.String]");
            } else {
                signParmsMap.put(key.toLowerCase(), "" + parms.get(key));
            }
        }
        Object[] keyArray = signParmsMap.keySet().toArray();
        // Example: {UserId=-1, Amount=100} gives keys amount and userid, sorted, so the string is
        // "amount100userid-1" followed by the secretKey argument.
        Arrays.sort(keyArray);
        for (Object key : keyArray) {
            builder.append(key).append(signParmsMap.get(key));
        }
        builder.append(secretKey);
        return builder.toString();
    }

    /**
     * Default timeout and no error listener; every overload below converges on sendSignedRequest.
     */
    public void postJson(Context context, String path,
            Map<String, String> parms, final ResponseListener callback) {
        postJson(context, path, parms, callback, null, timeoutSeconds);
    }

    public void postJson(Context context, String path, Map<String, String> parms,
            final ResponseListener callback, final ErrorListener errorListener) {
        postJson(context, path, parms, callback, errorListener, timeoutSeconds);
    }

    /**
     * 带密钥和公钥检查的请求
     * 
     * @param context
     * @param path
     * @param parms
     * @param callback
     * @param errorListener
     */
        public void postWithKeyCheck(final Context context, final String path,
            final Map<String, String> parms, final ResponseListener callback,
            final ErrorListener errorListener) {
        // 验证公私钥
        verifyKeys(context, new PasswordEncryptingListener(this, parms, context, path,callback,errorListener),
                errorListener);
    }

    public void postJson(Context context, String path,
            Map<String, String> parms, final ResponseListener callback,
            final ErrorListener errorListener, long timeoutLimit) {
        // Wraps the caller's callback in a ResponseHandler and an ErrorResponseListener, the
        // latter also given the path, parameters and timeout.
        postJson(context, path, parms, timeoutLimit, new ResponseHandler(this, context, path, callback), new ErrorResponseListener(this,errorListener,context,callback,path,parms,timeoutLimit));
    }

    public void postJson(Context context, String path,
            Map<String, String> parms, long timeoutLimit,
            final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        // Copies the parameters into a new map, so the UserId change in sendSignedRequest leaves
        // the caller's map alone; a null tag means a default tag is derived later.
        sendSignedRequest(context, path, new HashMap<String, Object>(parms), timeoutLimit, responseListener, errorListener,null);
    }

    public void sendSignedRequest(final Context context, String path,
            Map<String, Object> params, long timeoutLimit, final Response.Listener<JSONObject> responseListener,
                                  final Response.ErrorListener errorListener, Object tag) {
        // Checks the application context captured in the constructor, not the argument; with no
        // network the error listener gets a VolleyError at once and nothing is queued.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            commonConfig.log("当前网络不可用，请检查网络！");
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("当前网络不可用，请检查网络！"));
            }
            return;
        }
        Map<String, String> headers = buildHeaders();

        // An empty UserId becomes "-1" before signing, so the signature covers the value actually
        // sent; the cast requires the value to be a CharSequence.
        if (params != null && params.containsKey("UserId")) {
            if (TextUtils.isEmpty((CharSequence) params.get("UserId"))) {
                params.put("UserId", "-1");
            }
        }
        String parmsSignOrigin = buildSignOrigin(params, "");
        commonConfig.log("parmsSignOrigin", parmsSignOrigin);
        String signature = "";// 消息摘要
        String timestampSign = "";// 时间戳摘要
        // Without a public key, or if signing throws, both signature headers are sent empty.
        try {
            final String publicKey = EncryptedConfig.getInstance().getPublicKey();
            if (TextUtils.isEmpty(publicKey)) {
                signature = "";
                timestampSign = "";
            } else {
                final String openId = EncryptedConfig.getInstance().getAppId();
                signature = CipherUtil.sign(
                        parmsSignOrigin.getBytes(), publicKey);// 签名
                timestampSign = CipherUtil.sign(
                        (openId + headers.get("X-PPD-TIMESTAMP")).getBytes(),
                        publicKey);
            }

        } catch (Exception e) {
        }

        headers.put("X-PPD-SIGN", signature);
        headers.put("X-PPD-TIMESTAMP-SIGN", timestampSign);
        JSONObject paramsObj = new JSONObject(params);
        String extraInfo = "ExtraInfo";
        String extroInfo = "ExtroInfo";
        // A JSON string in ExtraInfo is replaced by the parsed object, so the body nests it
        // instead of sending escaped text; if parsing fails the string is kept and the error
        // printed.
        if (paramsObj.has(extraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(paramsObj.getString(extraInfo));
                paramsObj.remove(extraInfo);
                paramsObj.put(extraInfo, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (paramsObj.has(extroInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(paramsObj.getString(extroInfo));
                paramsObj.remove(extroInfo);
                paramsObj.put(extroInfo, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SignedJsonRequest sjr = new SignedJsonRequest(this,path,paramsObj,responseListener,errorListener,headers,timeoutLimit);
        // Without an explicit tag, RequestCancelUtils derives one from the path and both
        // listeners, which cancelRequests can later match.
        if (tag == null) {
            sjr.setTag(RequestCancelUtils.getRequestTag(path, responseListener, errorListener));
        } else {
            sjr.setTag(tag);
        }
        // Only a ResponseHandler with a callback is remembered; the slots are path, body text,
        // parameter map, headers, weak context and timeout, and request(ResponseListener,
        // ErrorListener) reads slots 3 to 5 by position, so the order must stay in step.
        if (responseListener instanceof ResponseHandler && ((ResponseHandler) responseListener).callback != null) {
            // kept so that the request can be signed and sent again (see request(ResponseListener, ErrorListener))
            ResponseListener.SENT.put(((ResponseHandler) responseListener).callback,
                    new Object[]{path, paramsObj.toString(), params, headers, new WeakReference<>(context), timeoutLimit});
        }
        // This is a JVM-wide system property, so it affects every HttpURLConnection in the
        // process, not only this request.
        System.setProperty("http.keepAlive", "false");
        requestQueue.add(sjr);
    }

    /**
     * request, requestWithErrorListener and postRequest just forward to postJson with the default
     * timeout.
     */
    public void request(Context context, String path, Map<String, String> parms, ResponseListener callback) {
        postJson(context, path, parms, callback);
    }

    public void request(Context context, String path, Map<String, String> parms, ResponseListener callback,
            ErrorListener errorListener) {
        postJson(context, path, parms, callback, errorListener);
    }

    public void requestWithErrorListener(Context context, String path, Map<String, String> parms,
            ResponseListener callback, ErrorListener errorListener) {
        postJson(context, path, parms, callback, errorListener);
    }

    public void postRequest(Context context, String path, Map<String, String> parms, ResponseListener callback,
            ErrorListener errorListener) {
        postJson(context, path, parms, callback, errorListener);
    }

    /**
     * Headers for resending a request: a new timestamp, the current token and the signatures of
     * the given parameters.
     */
    Map<String, String> buildHeaders(Map parms, String body, String url) {
        // Signs the given parameters as sendSignedRequest does, over a fresh timestamp and current
        // token from buildHeaders; a missing key or signing failure leaves both signatures empty.
        Map<String, String> headers = buildHeaders();
        String signature = "";
        String timestampSign = "";
        try {
            final String publicKey = EncryptedConfig.getInstance().getPublicKey();
            if (!TextUtils.isEmpty(publicKey)) {
                signature = CipherUtil.sign(buildSignOrigin(parms, "").getBytes(), publicKey);
                timestampSign = CipherUtil.sign((EncryptedConfig.getInstance().getAppId()
                        + headers.get("X-PPD-TIMESTAMP")).getBytes(), publicKey);
            }
        } catch (Exception e) {
        }
        headers.put("X-PPD-SIGN", signature);
        headers.put("X-PPD-TIMESTAMP-SIGN", timestampSign);
        return headers;
    }

    /** Sends the listener's last request again, with the headers it was given last. */
    @SuppressWarnings("unchecked")
    void request(ResponseListener callback, ErrorListener errorListener) {
        // A listener with no stored request sends nothing.
        Object[] sent = ResponseListener.SENT.get(callback);
        if (sent == null) {
            return;
        }
        // If the context has been collected, null is passed to the handlers, and ResponseHandler
        // then skips its finishing check.
        Context context = ((WeakReference<Context>) sent[4]).get();
        long timeoutLimit = (Long) sent[5];
        try {
            // URL, body and parameters come from the callback, while headers and timeout are read
            // from the stored array.
            SignedJsonRequest sjr = new SignedJsonRequest(this, callback.requestUrl(), new JSONObject(callback.postData()),
                    new ResponseHandler(this, context, callback.requestUrl(), callback),
                    new ErrorResponseListener(this, errorListener, context, callback, callback.requestUrl(),
                            callback.params(), timeoutLimit), (Map) sent[3], timeoutLimit);
            // Tagged from the path alone, without the listener part used on the first send.
            sjr.setTag(RequestCancelUtils.getRequestTag(callback.requestUrl(), null, null));
            requestQueue.add(sjr);
        } catch (JSONException e) {
            LoanLogger.error("ApiClient", "resend failed", e);
        }
    }

    /** Signs and sends the listener's last request again. */
    void retry(Context context, ResponseListener callback, ErrorListener errorListener) {
        if (callback == null) {
            return;
        }
        // Fresh headers are handed to the callback first; request then sends with the headers held
        // in SENT.
        callback.response(buildHeaders(callback.params(), callback.postData(), callback.requestUrl()));
        request(callback, errorListener);
    }

    
       /**
        * Example: device clock 1000 and server time 900 give an offset of 100, so a later local
        * 1500 is reported by getServerTime as 1400.
        */
       void syncClock(long serverTimestamp) {
           
           
           timeOffset = System.currentTimeMillis() - serverTimestamp;
       }
    
    /**
     * 时间矫正
     */
    private long getServerTime() {
        LoanLogger.debug(">>> " + (System.currentTimeMillis()) + " "
                + "  " + timeOffset);
        return System.currentTimeMillis() - timeOffset;
    }

    /**
     * 检查私钥公钥是否都存在
     *
     * @param context
     */
    public void verifyKeys(Context context,ResponseListener callback,ErrorListener errorListener){
        // Both keys must be non-empty; then the callback is called synchronously with code 0 and a
        // minimal Result body, which PasswordEncryptingListener takes as the signal to post;
        // otherwise the error listener gets a VolleyError and nothing is sent.
        final String secretKey = EncryptedConfig.getInstance().getSecretKey();
        final String publicKey = EncryptedConfig.getInstance().getPublicKey();
        final boolean keyExists = !TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(publicKey);
        if (keyExists){
            if (callback!=null){
                callback.onResult(0, "{\"Result\": 0}");
            }
        }else {
            Log.e("DALDETEC","公私钥为空，请在 PPDLoanAgent.initConfig() 中设置");
            if (errorListener != null) {
                errorListener.error(new VolleyError("请设置公私钥"));
            }
        }

    }

    /**
     * 取消请求
     *
     * @param tag
     *            请求标记
     */
    public void cancelRequests(String tag) {
        // A null tag or an unbuilt queue cancels nothing.
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(new CancelFilter(this,tag));
        }
    }

    /**
     * 取得最新 token 并执行 action
     * 
     * @param action
     */
    protected void refreshAndRun(final Context context, final Runnable action) {
        prepare();
        // 超过重试次数，重新登录
        if (retryCount.get() > 3) {
            handleExpiredSession(context);
            return;
        }
        // A failed lookup leaves the refresh token null, and refreshToken then runs the
        // TokenErrorTask without any network call.
        String refreshToken = null;
        try {
            refreshToken = LoginCache.getInstance().getRefreshToken(context);
        } catch (SessionException e) {
        }
        final String openId = LoginCache.getInstance().getOpenId(context);
        final Runnable errorAction = new TokenErrorTask(this,context);
        refreshToken(context, refreshToken, openId, action, errorAction);
    }

    /**
     * Clears the stored session only while it is still valid, but always resets retryCount and
     * opens the login screen.
     */
    void handleExpiredSession(Context context) {
        if (commonConfig.isSessionValid(context)) {
            commonConfig.log("登录信息过期，请重新登录");
            commonConfig.clear();
        }
        retryCount.set(0);
        // login
        LoginActivity.launch(context);
    }

    public void refreshToken(@NonNull final Context context, final String refreshToken, final String openId,
            @NonNull final Runnable action, @NonNull final Runnable errorAction) {
        // A missing refresh token or open id runs errorAction on the calling thread instead of
        // sending.
        if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(openId)) {
            errorAction.run();
            return;
        }
        Map<String, String> refreshTokenMap = new HashMap<String, String>(3);
        refreshTokenMap.put("AppID", EncryptedConfig.getInstance().getAppId());
        refreshTokenMap.put("OpenID", openId);
        refreshTokenMap.put("RefreshToken", refreshToken);
        // Uses the listener-level overload with a timeout of 10, so the reply bypasses
        // ResponseHandler and is never stored in SENT.
        postJson(context, EsbSettings.getInstance().refreshTokenUrl, refreshTokenMap, 10,
                 new RefreshTokenListener(this,context,openId,action,errorAction),
                new RefreshErrorListener(this,errorAction));
    }

    final void prepare() {
    }
}
