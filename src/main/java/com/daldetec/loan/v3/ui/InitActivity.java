/*
 * Starts the SDK. The static start methods launch this screen, and onCreate begins the host check,
 * whose onResult drives everything after it. The listener pair given to start lives in static
 * fields because an Intent cannot carry it, and the first handled result takes and clears it. With
 * no openId the screen only reports and finishes. With an openId it stores the id, reveals the tab
 * bar and swaps a fresh fragment into the container on each tab click.
 */
package com.daldetec.loan.v3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.InitFailureListener;
import com.daldetec.loan.InitSuccessListener;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.R;
import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.utils.AppVerifier;
import com.daldetec.loan.v3.fragment.AccountFragment;
import com.daldetec.loan.v3.fragment.MainFragment;

/**
 * Entry of the SDK. It runs the host check (AppVerifier) first: a failed check is told and the
 * screen closes. After a pass, start(Context, listeners) reports to the listeners and closes, and
 * start(Context, openId) keeps the openId, fetches the banners and shows the loan home with the
 * account page on its second tab.
 */
public class InitActivity extends BaseActivity implements AppVerifier.VerifyCallback, View.OnClickListener {

    /**
     * Shared by every instance: a second start before the first result replaces them, so only the
     * latest caller hears back.
     */
    static InitSuccessListener successListener;
    static InitFailureListener failureListener;

    private String openId;

    public static void start(Context context, String openId) {
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("open_id", openId);
        // Starting an activity from a context that is not an Activity needs a new task; without
        // the flag Android refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, InitSuccessListener success, InitFailureListener failure) {
        successListener = success;
        failureListener = failure;
        // The cast picks the String overload. A null openId makes onResult report to the listeners
        // and finish without showing the home.
        start(context, (String) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the home shows only after this run's check has passed.
        super.onCreate(null);
        setContentView(R.layout.ppd_v3_activity_init);
        initViews();
        openId = getIntent().getStringExtra("open_id");
        new AppVerifier(EncryptedConfig.getInstance().getAppId(), this).run();
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.tab_main).setOnClickListener(this);
        findViewById(R.id.tab_account).setOnClickListener(this);
    }

    @Override
    public void onResult(boolean isSuccess) {
        // A result that arrives after the screen has begun finishing is ignored.
        if (isFinishing()) {
            return;
        }
        InitSuccessListener success = successListener;
        InitFailureListener failure = failureListener;
        // Cleared before any callback runs, so each listener fires at most once and the static
        // fields stop holding on to the caller.
        successListener = null;
        failureListener = null;
        if (!isSuccess) {
            String message = "应用校验未通过，暂时无法使用借款服务";
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            if (failure != null) {
                failure.onInitFailure(message);
            }
            finish();
            return;
        }
        if (success != null) {
            success.onInitSuccess();
        }
        if (openId == null) {
            finish();
            return;
        }
        // The openId is stored before the home fragment is created and shown.
        LoginCache.getInstance().saveOpenId(this, openId);
        new InitSuccessListener(LoanFacade.getInstance(), getApplicationContext()).onInitSuccess();
        findViewById(R.id.init_status).setVisibility(View.GONE);
        findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        showPage(new MainFragment());
    }

    @Override
    public void onClick(View v) {
        showPage(v.getId() == R.id.tab_account ? new AccountFragment() : new MainFragment());
    }

    private void showPage(Fragment page) {
        // commitAllowingStateLoss lets the switch go through even if the check result arrives
        // after the state was saved, where commit would throw. Each tab click builds and swaps in
        // a new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commitAllowingStateLoss();
    }
}
