/*
 * Shared singleton whose four statuses start at -1 and change only through setStatus; start reads
 * them to pick one screen.
 */
package com.daldetec.loan.common;

import android.app.Activity;
import android.content.Intent;

import com.daldetec.loan.ui.PersonalInfoActivity;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.loan.v3.ui.V3WithdrawalsActivity;

/**
 * Routes a user the loan check let through to the first auth step still missing: bank card, then
 * the ID photos with the face check (a passed manual review, status 5, stands for the face
 * check), then the withdrawal itself. Status 1 means done.
 */
public class AuthFlowManager {

    private static final AuthFlowManager instance = new AuthFlowManager();

    /**
     * -1 means not yet set; with all four at -1, start opens the bank card step.
     */
    private int bindStatus = -1;
    private int photoStatus = -1;
    private int faceAuthStatus = -1;
    private int manualAuthStatus = -1;

    public static AuthFlowManager getInstance() {
        return instance;
    }

    public void setStatus(int bindStatus, int photoStatus, int faceAuthStatus, int manualAuthStatus) {
        this.bindStatus = bindStatus;
        this.photoStatus = photoStatus;
        this.faceAuthStatus = faceAuthStatus;
        this.manualAuthStatus = manualAuthStatus;
    }

    public void start(Activity activity) {
        // A null activity is ignored rather than throwing.
        if (activity == null) {
            return;
        }
        if (bindStatus != 1) {
            BindBankCardActivity.start(activity);
        } else if (photoStatus != 1 || (faceAuthStatus != 1 && manualAuthStatus != 5)) {
            PersonalInfoActivity.start(activity, 2);
        } else {
            activity.startActivity(new Intent(activity, V3WithdrawalsActivity.class));
        }
    }
}
