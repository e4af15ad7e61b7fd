/*
 * Extends WebView with four JavaScript bridge modules and sends their results back to the main
 * thread. Construction creates a main-looper Handler, applies the settings, installs the clients
 * and then registers the modules, so the handler exists before any module can call back. callback
 * and next may be called from any thread. They post a message that handleMessage turns into either
 * a loadUrl of the given string or a next call on the Step callback set by the host. The host's
 * page resume and pause are passed on to the web action module.
 */
package com.daldetec.loan.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daldetec.loan.js.JsCallback;
import com.daldetec.loan.js.module.Step;
import com.daldetec.loan.js.module.impl.DataStorageModule;
import com.daldetec.loan.js.module.impl.HttpModule;
import com.daldetec.loan.js.module.impl.StepModule;
import com.daldetec.loan.js.module.impl.WebActionModule;
import com.daldetec.maf.utils.DeviceUtil;

/**
 * WebView that exposes the JS bridge modules.
 */
public class HybridWebView extends WebView implements Handler.Callback, JsCallback, Step {

    /**
     * Message codes used by handleMessage: CALLBACK loads the string as a URL, SUBMIT hands it to
     * the step callback.
     */
    private static final int FLAG_WHAT_CALLBACK = 10;
    private static final int FLAG_WHAT_SUBMIT = 11;

    WebBehaviorListener webBehaviorListener;
    private Step stepCallback;
    private Handler handler;
    private WebActionModule webActionModule;

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context) {
        this(context, null);
    }

    private void init() {
        // Bound to the main looper with this view as its Callback, so messages posted from
        // JavaScript bridge threads are handled on the UI thread, where WebView methods such as
        // loadUrl must be called.
        handler = new Handler(Looper.getMainLooper(), this);
        configureSettings();
        setupClients();
        initJsModules();
    }

    private void initJsModules() {
        HttpModule httpModule = new HttpModule(getContext(), this);
        DataStorageModule storageModule = new DataStorageModule(this);
        // Kept in a field because onPageResume and onPagePause call it later; the other modules
        // are only held by the WebView once registered.
        webActionModule = new WebActionModule(getContext(), this, this);
        // Both values are saved into the storage module during construction, before any page has
        // loaded.
        storageModule.save("DeviceFP", DeviceUtil.getDeviceFingerprint(getContext()));
        storageModule.save("IMEI", DeviceUtil.getImei(getContext()));
        StepModule stepModule = new StepModule(this);

        // Each module is exposed to page script as a global object named by the namespace string
        // it returns.
        addJavascriptInterface(httpModule, httpModule.getNameSpace());
        addJavascriptInterface(storageModule, storageModule.getNameSpace());
        addJavascriptInterface(stepModule, stepModule.getNameSpace());
        addJavascriptInterface(webActionModule, webActionModule.getNameSpace());
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, even though app cache is enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
    }

    private void setupClients() {
        setWebViewClient(new HybridWebViewClient(HybridWebView.this));
        setWebChromeClient(new HybridWebChromeClient(HybridWebView.this));
    }

    @Override
    public final void callback(String data) {
        // The string is later treated as a URL and loaded into this view.
        handler.sendMessage(Message.obtain(handler, FLAG_WHAT_CALLBACK, data));
    }

    /**
     * Forwards the next step to the step callback on the main thread.
     */
    @Override
    public final void next(String data) {
        handler.sendMessage(Message.obtain(handler, FLAG_WHAT_SUBMIT, data));
    }

    /**
     * Notifies the web action module that the page resumed.
     */
    public void onPageResume() {
        // webActionModule is only assigned in initJsModules, so the null check covers calls made
        // before that has run.
        if (null != webActionModule) {
            webActionModule.onPageResume();
        }
    }

    /**
     * Notifies the web action module that the page paused.
     */
    public void onPagePause() {
        if (null != webActionModule) {
            webActionModule.onPagePause();
        }
    }

    /**
     * Loads the page again (a picker or another screen may have changed what it shows) and tells
     * it that it is in front.
     */
    public void refreshPage() {
        reload();
        onPageResume();
    }

    public void pausePage() {
        onPagePause();
    }

    public void setOnWebBehaviorListener(WebBehaviorListener webBehaviorListener) {
        this.webBehaviorListener = webBehaviorListener;
    }

    public void setStepCallback(Step stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int flag = msg.what;
        // msg.obj is turned into text with String.valueOf, so a null payload arrives as the
        // four-letter string "null".
        if (FLAG_WHAT_CALLBACK == flag) {
            loadCallbackUrl(String.valueOf(msg.obj));
        } else if (FLAG_WHAT_SUBMIT == flag) {
            dispatchNext(String.valueOf(msg.obj));
        } else {
            // Returning false lets the Handler fall back to its own handleMessage for any other
            // message code.
            return false;
        }
        return true;
    }

    private void loadCallbackUrl(String url) {
        loadUrl(url);
    }

    private void dispatchNext(String params) {
        // When no step callback has been set, the step data is dropped.
        if (null != stepCallback) {
            stepCallback.next(params);
        }
    }

    /**
     * Its URL and request methods take the same arguments as the matching WebViewClient callbacks.
     */
    public interface WebBehaviorListener {

        void onJsMessage(String msg);

        void onJsEvent(String event, String data);


        boolean shouldOverrideUrl(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);
    }
}
