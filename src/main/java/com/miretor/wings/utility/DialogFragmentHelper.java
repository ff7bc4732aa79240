/*
 * A base for dialog fragments that read their "title" and "message" from the fragment arguments.
 * Any button dismisses the dialog, and cancelling calls checkActivity with 0.
 */
package com.miretor.wings.utility;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.ui.DialogFragmentActivity;

public abstract class DialogFragmentHelper extends DialogFragment implements
    DialogInterface.OnClickListener {

  protected void checkActivity(int accepted) {
    // The host activity must be a DialogFragmentActivity, or this cast throws ClassCastException;
    // a detached fragment yields null and is skipped.
    DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();
    if (activity != null) {
      Bundle extras = getArguments();
    }
  }

  protected String getMessage() {
    // Arguments must be set before this is called; a missing key yields null.
    return getArguments().getString("message");
  }

  protected String getTitle() {
    return getArguments().getString("title");
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    checkActivity(0);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog is dismissed whichever button was pressed.
    dialog.dismiss();
  }
}
