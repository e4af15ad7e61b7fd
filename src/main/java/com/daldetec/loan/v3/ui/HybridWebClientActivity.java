/*
 * Hosts a HybridWebView that loads the URL passed under the "page" extra and turns the page's
 * callbacks into native actions. onCreate reads the URL from the intent or, failing that, from
 * saved state. It then registers this activity as both the step callback and the web behavior
 * listener before loading. A navigation request is kept in the web view, reopened in a new
 * instance of this activity, or ends this screen. Step names sent through next() open native
 * screens, toggle the title bar or clear the login cache, and screens opened with request code 288
 * make the page refresh when they return OK.
 */
package com.daldetec.loan.v3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.R;
import com.daldetec.loan.custom.view.HybridWebView;
import com.daldetec.loan.js.module.Step;
import com.daldetec.loan.polling.PollingManager;
import com.daldetec.loan.ui.AreaChoiceActivity;
import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.ui.SchoolChoiceActivity;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.maf.utils.ToastUtil;

import java.io.ByteArrayInputStream;

public class HybridWebClientActivity
		extends BaseActivity
		implements HybridWebView.WebBehaviorListener, Step {

	private HybridWebView webView;

	private String pageUrl;

	private String pageTitle;

	protected View titleBar;

	public static void start(Context context, String uri) {
		context.startActivity(createIntent(context, uri));
	}

	public static Intent createIntent(Context context, String uri) {
		Intent intent = new Intent(context, HybridWebClientActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets start() be called with a non-activity context; it is set
		// even when the caller is an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("page", uri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is tried before saved state; when neither carries a "page" key the activity
		// finishes before setContentView runs.
		if (!readPageFromIntent(getIntent())) {
			if (!readPage(savedInstanceState)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_hybrid_web_client);
		initViews();
		webView = (HybridWebView) findViewById(R.id.webView);
		webView.setStepCallback(this);
		webView.setOnWebBehaviorListener(this);
		webView.loadUrl(pageUrl);
	}

	@Override
	protected void onDestroy() {
		// Callbacks are cleared so the web view no longer calls into this destroyed activity. There
		// is no web view when onCreate finished for want of a page.
		if (webView != null) {
			webView.setStepCallback(null);
			webView.setOnWebBehaviorListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleBar = findViewById(R.id.titlebar);
		// The title bar starts hidden; the page shows it again by sending the step "title" to
		// next().
		titleBar.setVisibility(View.GONE);
	}

	private boolean readPageFromIntent(Intent intent) {
		return readPage(intent == null ? null : intent.getExtras());
	}

	/**
	 * Only the "page" key decides success; pageTitle may come back null, since createIntent never
	 * sets "extra_title".
	 */
	protected boolean readPage(Bundle bundle) {
		if (bundle != null && bundle.containsKey("page")) {
			pageUrl = bundle.getString("page");
			pageTitle = bundle.getString("extra_title");
			return true;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the same two keys readPage reads, so a recreated activity can restore them when
		// its intent lacks them.
		outState.putString("page", pageUrl);
		outState.putString("extra_title", pageTitle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
        super.onRestart();
		// Reloads the page each time the activity returns from the stopped state, such as after a
		// screen started from next() closes.
		webView.refreshPage();
	}

	@Override
	protected void onPause() {
		webView.pausePage();
		super.onPause();
	}

	@Override
	public void onJsMessage(String message) {
		// A title passed in the extras wins over the page's message; with pageTitle null and a
		// message of "Pay", the title becomes "Pay".
		setTitleText(!TextUtils.isEmpty(pageTitle) ? pageTitle : message);
	}

	@Override
	public void onJsEvent(String event, String message) {
		// The event name is ignored; only the message is shown as a toast.
		ToastUtil.getInstance(this).show(message);
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		// Returning true tells the web view the URL was handled here. The "protocol" test runs
		// first and ignores case, so a URL that also matches isWapUrl still opens in a new
		// instance of this activity. Any other URL returns false and loads in place.
		if (url.toLowerCase().contains("protocol")) {
			HybridWebClientActivity.start(HybridWebClientActivity.this, url);
		} else if (isWapUrl(url)) {
			finish();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// A request to this host closes the screen; from API 11 it is answered with a short
		// plain-text body instead of reaching the network, and returning null lets the web view
		// fetch every other request normally.
		if (url.contains("hm.baidu.com")) {
			finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return new WebResourceResponse("text/plain", "utf-8",
                        new ByteArrayInputStream("认证成功!".getBytes()));
            }
		}
		return null;
	}

	private boolean isWapUrl(String url) {
		try {
			// A null url throws inside the try and yields false rather than crashing.
			return url.contains("wap.lender.example");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void next(String next) {
		// Branches are tested in order and the first three match substrings, so a step such as
		// "bindCard_login" takes the login branch; unrecognised steps do nothing, and next must
		// not be null.
		if (next.contains("login") || next.contains("register")) {
			LoginCache.getInstance().clearCache(this);
			QueryUserStatusActivity.start(this);
		} else if (next.contains("bindCard")) {
			setResult(RESULT_OK);
			finish();
		} else if (next.equalsIgnoreCase("title")) {
            titleBar.setVisibility(View.VISIBLE);
		} else if (next.equalsIgnoreCase("noTitle")) {
            titleBar.setVisibility(View.GONE);
        } else if ("polling".equals(next)) {
			PollingManager.getInstance().register(this);
		} else if ("qq_auth".equals(next)) {
			// All three pickers share request code 288, so onActivityResult refreshes the page
			// when any of them returns RESULT_OK.
			startActivityForResult(new Intent(this, QQNumberInputActivity.class), 288);
		} else if ("choose_school_area".equals(next)) {
            startActivityForResult(new Intent(this, AreaChoiceActivity.class), 288);
		} else if ("choose_school_name".equals(next)) {
            startActivityForResult(new Intent(this, SchoolChoiceActivity.class), 288);
		} else if ("ThirdPartyUrl".equals(next)) {
			String authUrl = PrefsUtil.getString(this, "authUrl");
			// An empty or missing stored authUrl leaves this step with no effect.
			if (!TextUtils.isEmpty(authUrl)) {
				HybridWebClientTitleActivity.launch(this, authUrl);
			}
		} else if (next.equalsIgnoreCase("bankCard")) {
            BindBankCardActivity.start(this, BindBankCardActivity.Mode.more);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK under the shared request code refreshes the page; cancelled pickers and
		// other codes go to the superclass.
		if (requestCode == 288 &&
				resultCode == RESULT_OK) {
			webView.refreshPage();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getLoadingMessage() {
		return "正在加载中...";
	}
}
