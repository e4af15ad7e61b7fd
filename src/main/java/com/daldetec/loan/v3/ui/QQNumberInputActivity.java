/*
 * Has no layout of its own and lives only as long as the dialog does. onSaved only sets RESULT_OK
 * and onDismissed finishes, so a dismiss without a save returns RESULT_CANCELED.
 */
package com.daldetec.loan.v3.ui;

import android.os.Bundle;

import com.daldetec.loan.ui.BaseActivity;
import com.daldetec.loan.v3.fragment.dialog.QqNumberDialog;

/**
 * Hosts the QQ number dialog for the H5 step "qq_auth": a saved number answers RESULT_OK, and the
 * screen closes with the dialog.
 */
public class QQNumberInputActivity extends BaseActivity implements QqNumberDialog.QqDialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            QqNumberDialog.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onSaved() {
        setResult(RESULT_OK);
    }

    @Override
    public void onDismissed() {
        finish();
    }
}
