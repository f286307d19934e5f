/*
 * Turns a dialog button click into a call to one of two static handlers, each needing two objects,
 * which are stored as primary and secondary.
 */
package com.lanmezo.digitalflow.ui;

import android.content.DialogInterface;

import com.lanmezo.ocrcapture.OcrCaptureFragment;
import com.lanmezo.ocrcapture.databinding.DialogResultConfirmationBinding;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ResultConfirmDialogClickListener implements DialogInterface.OnClickListener {
  public final Object primary;

  public final Object secondary;

  public ResultConfirmDialogClickListener(Object primary, Object secondary,
      int switchingField) {
    this.switchingField = switchingField;
    this.primary = primary;
    this.secondary = secondary;
  }

  // One listener class shared by two call sites; switchingField selects which handler runs.
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // For 0, primary is cast to String and secondary to DigitalFlowFragment. For any other value,
    // primary is an OcrCaptureFragment and secondary a DialogResultConfirmationBinding. The roles
    // of the two fields therefore swap between branches, and a wrong pairing only fails, with
    // ClassCastException, when the button is clicked.
    switch (this.switchingField) {
      case 0:
        DigitalFlowFragment.reloadUrlFromDialog((String) this.primary, (DigitalFlowFragment) this.secondary, dialog, which);break;
      default:
        OcrCaptureFragment.confirmOcrResult((OcrCaptureFragment) this.primary, (DialogResultConfirmationBinding) this.secondary, dialog, which);break;
    }
  }

  // Set once in the constructor; any nonzero value selects the OCR confirmation branch.
  public final int switchingField;
}
