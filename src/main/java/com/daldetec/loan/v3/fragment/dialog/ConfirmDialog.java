/*
 * Shows a two-button confirmation dialog and forwards each button click to the host activity,
 * which must implement OnButtonsClickCallback. showDialog puts the message into the fragment
 * arguments. onCreate reads the message back from the arguments, or from saved state when the
 * arguments lack it, and onSaveInstanceState writes it out again so it survives recreation.
 * onCreateDialog then inflates the layout and bindViews fills it in. Subclasses can change the
 * button labels or the binding, because showDialog builds the concrete class by reflection.
 */
package com.daldetec.loan.v3.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldetec.loan.R;

public class ConfirmDialog extends DialogFragment {

  /**
   * Tag under which every dialog built by showDialog is added, whichever subclass it is.
   */
  private static final String TAG = "com.daldetec.loan.v3.fragment.dialog.a";
  /**
   * Filled by readMessage in onCreate, before onCreateDialog binds it into the layout.
   */
  private String message;

  /**
   * Host activity set in onAttach and cleared in onDetach, so the click handlers check it for
   * null.
   */
  OnButtonsClickCallback callback;

  /**
   * Builds dialogClass through its no-argument constructor, so a subclass needs an accessible one;
   * if reflection fails, the stack trace is printed, nothing is shown and null is returned.
   */
  public static ConfirmDialog showDialog(FragmentManager fm,
      @NonNull Class<? extends ConfirmDialog> dialogClass,
      @NonNull String message) {
    try {
      ConfirmDialog dialog = dialogClass.newInstance();
      // Same key that readMessage and onSaveInstanceState use.
      Bundle args = new Bundle(1);
      args.putString("extra_message", message);
      dialog.setArguments(args);
      dialog.show(fm, TAG);

      return dialog;
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static ConfirmDialog showDialog(FragmentManager fm, @NonNull String message) {
    return showDialog(fm, ConfirmDialog.class, message);
  }

  @Override public void onAttach(Activity context) {
    super.onAttach(context);
    // Fails at attach time, before the dialog is visible, when the host cannot receive clicks.
    if (!(context instanceof OnButtonsClickCallback)) {
      throw new UnsupportedOperationException("Please implementation OnButtonsClickCallback");
    }
    callback = (OnButtonsClickCallback) context;
  }

  @Override public void onDetach() {
    callback = null;
    super.onDetach();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    // Arguments win; saved state is read only when the arguments lack the message key.
    if (!readMessage(args)) {
      readMessage(savedInstanceState);
    }
  }

  boolean readMessage(Bundle args) {
    // A key that is present but holds null still counts as found and sets message to null.
    if (args != null && args.containsKey("extra_message")) {
      message = args.getString("extra_message");
      return true;
    }
    return false;
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Builds its own themed Dialog instead of the default one; message must already be set because
    // bindViews reads it.
    Dialog dialog = new Dialog(getActivity(), R.style.ppd_daldetec_dialog);
    ViewGroup container = (ViewGroup)View.inflate(getActivity(), R.layout.ppd_dialog_confirm, null);
    bindViews(container);
    dialog.setContentView(container);

    return dialog;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("extra_message", message);
  }

  /**
   * The layout must hold message, negative_btn and positive_btn as TextViews. The buttons never
   * dismiss by themselves; the callback receives the dialog and decides.
   */
  protected void bindViews(ViewGroup container) {
    ((TextView) container.findViewById(R.id.message)).setText(message);

    TextView negativeButton = (TextView) container.findViewById(R.id.negative_btn);
    negativeButton.setText(getNegativeText());
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callback != null) {
          callback.onNegativeClick(ConfirmDialog.this);
        }
      }
    });

    TextView positiveButton = (TextView) container.findViewById(R.id.positive_btn);
    positiveButton.setText(getPositiveText());
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callback != null) {
          callback.onPositiveClick(ConfirmDialog.this);
        }
      }
    });
  }

  /**
   * getString needs the fragment attached; it is called from bindViews while the dialog is being
   * created.
   */
  public CharSequence getPositiveText() {
    return getString(R.string.ppd_dialog_btn_positive);
  }

  public CharSequence getNegativeText() {
    return getString(R.string.ppd_dialog_btn_negative);
  }

  /**
   * Each method receives the dialog, so the host can dismiss it or tell several dialogs apart.
   */
  public interface OnButtonsClickCallback {
    void onPositiveClick(DialogFragment dialogFragment);

    void onNegativeClick(DialogFragment dialogFragment);
  }
}
