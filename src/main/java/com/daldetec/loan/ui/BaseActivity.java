/*
 * Base screen that binds an optional title bar and gives subclasses and their listeners a loading
 * dialog and toast helpers, each reachable under two names. Subclasses call initViews after
 * setContentView so the title views can be found, and the loading dialog is closed when the screen
 * is destroyed.
 */
package com.daldetec.loan.ui;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;

import java.util.Locale;

/**
 * Base of the SDK screens: the title bar (layout ppd_layout_titlebar: title_back, title_text), the
 * loading dialog and the toast/log helpers the screens and their listeners use.
 */
public class BaseActivity extends FragmentActivity {

    public final Loading loadingDialog = new Loading(this);
    /**
     * Same object as loadingDialog under a package-visible name; likewise toastHelper is utils.
     */
    final Loading loadingView = loadingDialog;
    public final Utils utils = new Utils(this);
    final Utils toastHelper = utils;

    private TextView titleText;

    /** Binds the title bar of the content view, when it has one; the back button finishes. */
    protected void initViews() {
        // Null when the layout has no title bar; setTitleText then does nothing.
        titleText = (TextView) findViewById(R.id.title_text);
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    protected String getLoadingMessage() {
        return "加载中...";
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so a dialog shown from this screen is not left open.
        loadingDialog.close();
        super.onDestroy();
    }

    /** The shared loading dialog, shown over this screen. */
    public static class Loading {
        private final BaseActivity activity;

        Loading(BaseActivity activity) {
            this.activity = activity;
        }

        public void show() {
            // Nothing is shown while the screen is finishing.
            if (!activity.isFinishing()) {
                LoadingHelper.getInstance().show(activity);
            }
        }

        public void close() {
            // Goes to the shared LoadingHelper without naming this screen; hide makes the same
            // call.
            LoadingHelper.getInstance().dismiss();
        }

        public void hide() {
            close();
        }
    }

    /** Toasts, log and amount format. */
    public static class Utils {
        private final BaseActivity activity;

        Utils(BaseActivity activity) {
            this.activity = activity;
        }

        public void showToast(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        public void showErrorToast(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        public void show(String message) {
            showToast(message);
        }

        public void showError(String message) {
            showErrorToast(message);
        }

        public void log(String tag, String message) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(message));
        }

        public String formatAmount(double amount) {
            // Always two decimals with a point, whatever the device locale: 1234.5 gives
            // "1234.50".
            return String.format(Locale.CHINA, "%.2f", amount);
        }
    }
}
