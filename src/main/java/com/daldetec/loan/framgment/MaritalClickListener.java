/*
 * Tapping the marital row opens a titled list dialog. Picking an entry writes its label into
 * maritalText, and the list dialog closes itself after the pick.
 */
package com.daldetec.loan.framgment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the labels PersonalInfoOtherFragment maps to codes and writes the chosen one.
 */
class MaritalClickListener implements View.OnClickListener {
    /**
     * The fragment maps these exact three labels to codes, so spelling and order change together
     * with that mapping.
     */
    static final String[] CHOICES = {"未婚", "已婚", "其他"};
    final PersonalInfoOtherFragment fragment;

    MaritalClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("婚姻状况")
                .setItems(CHOICES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into CHOICES; 0 is the first entry.
                        fragment.maritalText.setText(CHOICES[which]);
                    }
                })
                .show();
    }
}
