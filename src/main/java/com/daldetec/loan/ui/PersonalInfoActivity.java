/*
 * Three-step screen where one layout holds all the steps and showStep makes only the current one
 * visible. Step 1 opens UserInfoActivity for a result and advances on RESULT_OK; step 2 hands
 * camera taps, submission and unclaimed activity results to IdCardUploader, whose onReset callback
 * moves on to step 3, where the info fragment is placed. The current step and the uploader state
 * survive recreation through the saved instance state.
 */
package com.daldetec.loan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.common.upload.IdCardUploader;
import com.daldetec.loan.framgment.PersonalInfoOtherFragment;
import com.daldetec.module.imageloader.ImageLoaderHelper;

/**
 * The verification wizard: step 1 real name (UserInfoActivity), step 2 the ID card photos
 * (IdCardUploader: front and hand-held, submitted then verified), step 3 the basic info
 * (PersonalInfoOtherFragment, which goes on to ProgressActivity). Back asks before quitting.
 */
public class PersonalInfoActivity extends BaseActivity implements IdCardUploader.IdCardStateListener, View.OnClickListener {
    /**
     * Key for both the starting step in the intent and the step in the saved state.
     */
    public static final String EXTRA_STEP = "authStep";
    private static final int REQUEST_REAL_NAME = 0x31;
    private static final String[] STEP_TITLES = {"实名认证", "肖像认证", "完善信息"};

    /**
     * Current step, 1 to 3, written out in onSaveInstanceState.
     */
    int authStep;
    Dialog quitDialog;
    private IdCardUploader idCardUploader;
    private ImageView frontImage, handImage;

    public static void start(Context context, int step) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class).putExtra(EXTRA_STEP, step));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_personal_info);
        initViews();
        frontImage = (ImageView) findViewById(R.id.id_front_image);
        handImage = (ImageView) findViewById(R.id.id_hand_image);
        for (int id : new int[]{R.id.real_name_btn, R.id.id_front_image, R.id.id_hand_image, R.id.id_card_next_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        idCardUploader = new IdCardUploader(this, this, savedInstanceState);
        // A saved step wins over the intent; both default to 1.
        int step = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_STEP, 1)
                : getIntent().getIntExtra(EXTRA_STEP, 1);
        // The fragment is added only on a fresh start, since after recreation the fragment manager
        // restores it and adding again would stack a second one.
        showStep(step, savedInstanceState == null);
    }

    private void showStep(int step, boolean addFragment) {
        authStep = step;
        // step must be 1 to 3 or the array index throws; step 2 shows "第2步/共3步  肖像认证".
        setTitleText(STEP_TITLES[step - 1]);
        ((TextView) findViewById(R.id.auth_step_text)).setText(String.format("第%d步/共3步  %s", step, STEP_TITLES[step - 1]));
        findViewById(R.id.real_name_step).setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_card_step).setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.info_step_container).setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        if (step == 3 && addFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.info_step_container, new PersonalInfoOtherFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.real_name_btn) {
            startActivityForResult(new Intent(this, UserInfoActivity.class), REQUEST_REAL_NAME);
        } else if (id == R.id.id_front_image) {
            idCardUploader.openFrontCamera();
        } else if (id == R.id.id_hand_image) {
            idCardUploader.openHandHeldCamera();
        } else if (id == R.id.id_card_next_btn) {
            idCardUploader.submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REAL_NAME) {
            // A cancelled real-name screen leaves the wizard on step 1.
            if (resultCode == RESULT_OK) {
                showStep(2, true);
            }
            return;
        }
        // Results the uploader does not claim go to the default handling.
        if (!idCardUploader.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotosUploaded(String frontUrl, String unused, String handHeldUrl) {
        // Each photo is shown once its URL is known; a null URL leaves that image as it was.
        if (frontUrl != null) {
            ImageLoaderHelper.getInstance().display(frontImage, frontUrl);
        }
        if (handHeldUrl != null) {
            ImageLoaderHelper.getInstance().display(handImage, handHeldUrl);
        }
    }

    /**
     * The photos were accepted (verification follows on its own): on to the basic info.
     */
    @Override
    public void onReset() {
        showStep(3, true);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen without this dialog; a new dialog
        // is built on each press.
        quitDialog = new AlertDialog.Builder(this)
                .setMessage("认证尚未完成，确定要退出吗？")
                .setPositiveButton("退出", new AuthQuitListener(this))
                .setNegativeButton("继续认证", null)
                .create();
        quitDialog.show();
    }

    void exitAuth() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The step is saved so a recreated screen reopens on it rather than on the intent's step.
        outState.putInt(EXTRA_STEP, authStep);
        idCardUploader.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The uploader is released before the activity finishes destroying.
        idCardUploader.release();
        super.onDestroy();
    }
}
