/*
 * Turns a dialog button click into a call to one of two static handlers, passing along the dialog,
 * the clicked button and the stored target object that handler needs.
 */
package com.lanmezo.digitalflow.ui;

import android.content.DialogInterface;

import com.lanmezo.sharemedia.ShareMediaDialog;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DigitalFlowDialogClickListener implements DialogInterface.OnClickListener {
  public final Object target;

  public DigitalFlowDialogClickListener(
      Object target,
      int switchingField) {
    this.switchingField = switchingField;
    this.target = target;
  }

  // One listener class shared by two call sites; switchingField selects which handler runs.
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Value 0 casts target to DigitalFlowFragment; any other value, not only 1, casts target to
    // Function1, so a target of the wrong type fails with ClassCastException at click time, not at
    // construction.
    switch (this.switchingField) {
      case 0:
        DigitalFlowFragment.openAppNotificationSettings((DigitalFlowFragment) this.target, dialog, which);break;
      default:
        ShareMediaDialog.handleItemSelection((Function1) this.target, dialog, which);break;
    }
  }

  // Final and set once in the constructor, so a listener keeps one branch for its whole life.
  public final int switchingField;
}
