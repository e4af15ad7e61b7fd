/*
 * Tapping the degree row opens a titled list dialog. Picking an entry writes its label into
 * degreeText, and the list dialog closes itself after the pick.
 */
package com.daldetec.loan.framgment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Offers the labels PersonalInfoOtherFragment maps to codes and writes the chosen one.
 */
class DegreeClickListener implements View.OnClickListener {
    /**
     * The fragment maps these exact labels to codes, so an edit to any spelling or to the order
     * here needs the same edit there.
     */
    static final String[] CHOICES = {"研究生及以上", "本科", "大专", "高中", "中专", "初中及以下"};
    final PersonalInfoOtherFragment fragment;

    DegreeClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("学历")
                .setItems(CHOICES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into CHOICES; 0 is the first entry.
                        fragment.degreeText.setText(CHOICES[which]);
                    }
                })
                .show();
    }
}
