/*
 * Shows a dialog with an optional title, summary and two optional buttons, inflated from a layout
 * and filled from values set through the setters. The setters only store text and listeners;
 * nothing reaches the views until onActivityCreated, which runs after onCreateView has looked them
 * up. Each view is made visible only when it has text, and a button also needs a listener. Setter
 * calls made after onActivityCreated are not shown until the views are filled again. Dismissal is
 * passed on to an optional listener after the framework's own handling.
 */
package com.daldetec.loan.custom.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daldetec.loan.R;

public class CustomDialogFragment extends DialogFragment {

    private TextView positiveView;
    private TextView negativeView;
    private TextView summaryView;
    private TextView titleView;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener positiveListener;
    private String title;
    private String summary;
    private String negativeText;
    private String positiveText;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the DialogFragment adds the returned
        // view to the dialog itself.
        View v = inflater.inflate(R.layout.ppd_layout_custom_dialog, container, false);
        titleView = (TextView) v.findViewById(R.id.tv_custom_dialog_title);
        summaryView = (TextView) v.findViewById(R.id.tv_custom_dialog_summary);
        negativeView = (TextView) v.findViewById(R.id.tv_custom_dialog_negative);
        positiveView = (TextView) v.findViewById(R.id.tv_custom_dialog_positive);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty or null title leaves titleView in whatever visibility the layout gives it,
        // since only the non-empty case sets VISIBLE.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        // A button is shown only when it has both text and a listener, so text passed with a null
        // listener never appears.
        if (!TextUtils.isEmpty(negativeText) && null != negativeListener) {
            negativeView.setVisibility(View.VISIBLE);
            negativeView.setText(negativeText);
        }

        if (!TextUtils.isEmpty(positiveText) && null != positiveListener) {
            positiveView.setVisibility(View.VISIBLE);
            positiveView.setText(positiveText);
        }

        // Click handlers are attached to both buttons whether or not they were made visible.
        negativeView.setOnClickListener(new NegativeClickListener(this));
        positiveView.setOnClickListener(new PositiveClickListener(this));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handling runs first, then the caller's listener, which is skipped when
        // none was set.
        super.onDismiss(dialog);
        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }
}
