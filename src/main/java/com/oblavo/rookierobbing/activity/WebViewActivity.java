/*
 * Opens a web page inside the app. The top bar shows the passed title, a back icon and label, and
 * no right button. The WebView then loads the passed address with JavaScript turned on.
 */
package com.oblavo.rookierobbing.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavo.rookierobbing.R;

/**
 * Shows the web page of the extra "url" under the title of the extra "title".
 */
public class WebViewActivity extends BaseWithTopBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleText(getIntent().getStringExtra("title"));
        setLeftButtonIcon(R.mipmap.ic_bnt_back);
        setLeftText("返回");
        disableRightButton();
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
