/*
 * Reuses HybridWebClientActivity but shows the title bar; launch passes the page address in the
 * "page" extra.
 */
package com.daldetec.loan.v3.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * An H5 page (a third party's auth page) shown under the title bar.
 */
public class HybridWebClientTitleActivity extends HybridWebClientActivity {

    public static void launch(Activity activity, String url) {
        activity.startActivity(new Intent(activity, HybridWebClientTitleActivity.class).putExtra("page", url));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews, so this visibility wins over whatever the parent set.
        titleBar.setVisibility(View.VISIBLE);
    }
}
