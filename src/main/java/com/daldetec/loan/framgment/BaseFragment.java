/*
 * Subclasses override getPageTitle and call initTitleBar with their inflated root view. The helper
 * fields are created with the fragment instance, so they are usable before any view exists. The
 * toast helper keeps the fragment rather than an activity and looks the activity up on each call.
 */
package com.daldetec.loan.framgment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;

/**
 * Base of the SDK fragments: the gateway client (under both names the fragments use), the shared
 * loading dialog, the login check and message helper, and the page title.
 */
public class BaseFragment extends Fragment {

    public final ApiClient esbClient = ApiClient.getInstance();
    /**
     * Both names point at the same singleton, so code using either one shares one client.
     */
    public final ApiClient apiClient = esbClient;
    public final LoadingHelper loadingDialog = LoadingHelper.getInstance();
    public final AppUtils appUtils = new AppUtils(this);

    /** Shows getPageTitle() in the page's title_text. */
    protected void initTitleBar(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        // Layouts without a title_text view are left as they are instead of failing.
        if (title != null) {
            title.setText(getPageTitle());
        }
    }

    /**
     * Default blank title; a page that wants a heading overrides this.
     */
    protected String getPageTitle() {
        return "";
    }

    public static class AppUtils {
        private final Fragment fragment;

        AppUtils(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The context is passed straight to LoginCache, which decides the answer.
         */
        public boolean isLogin(Context context) {
            return LoginCache.getInstance().isLoggedIn(context);
        }

        /**
         * A detached fragment returns null from getActivity(), and a Toast needs a context, so the
         * message is dropped in that case.
         */
        public void showMessage(String message) {
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
