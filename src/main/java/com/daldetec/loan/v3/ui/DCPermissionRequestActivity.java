/*
 * Runs one permission check through PermissionHelper, and the package-private methods below are
 * the outcomes it leads to: grant, rationale, denial and never-ask-again. Every outcome ends the
 * screen with a result except never-ask-again. That case either sends the user to the app details
 * settings or ends as a denial. The inSettings flag ties the trip to settings to onRestart, where
 * the check runs once more with firstCheck false.
 */
package com.daldetec.loan.v3.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.daldetec.loan.ui.BaseActivity;

import permissions.dispatcher.GrantableRequest;

/**
 * Asks for the permissions PermissionHelper names, all at once. Granted: RESULT_OK. Denied:
 * RESULT_CANCELED. Never ask again: offers the app settings and checks again on return.
 */
public class DCPermissionRequestActivity extends BaseActivity {
    private boolean inSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start asks, so a screen recreated with saved state does not begin a second
        // check.
        if (savedInstanceState == null) {
            PermissionHelper.checkPermissions(this, true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only by the settings button, so an ordinary return from the background does not
        // check again. It is cleared first so that each settings trip checks once.
        if (inSettings) {
            inSettings = false;
            // false makes onPermissionsGranted show the toast that the permission is now on.
            PermissionHelper.checkPermissions(this, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on; the permission names are not
        // needed here.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * @param firstCheck false when the grant came from the app settings
     */
    void onPermissionsGranted(boolean firstCheck) {
        if (!firstCheck) {
            utils.showToast("权限已开启");
        }
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    void showPermissionRationale(final GrantableRequest request) {
        // Not cancelable, so the user must pick a button: the request is always either proceeded
        // or cancelled and is never left waiting.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("借款服务需要读取手机状态、通讯录、位置、短信和通话记录，用于核实身份与评估额度。")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    void onPermissionDenied() {
        utils.showToast("未获得所需权限，无法继续借款");
        setResult(RESULT_CANCELED);
        finish();
    }

    void onNeverAskAgain() {
        // Going to settings leaves this screen open without a result; the answer comes on return
        // through onRestart.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("所需权限已被禁止，请在设置中开启后继续。")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving so that onRestart knows the return is from settings.
                        inSettings = true;
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the settings ends like a plain denial: a toast and
                        // RESULT_CANCELED.
                        onPermissionDenied();
                    }
                })
                .show();
    }
}
