/*
 * Sends a view click to one of two handlers chosen by kind. Kind 0 calls
 * CollimatorManager.onCollimatorClicked with a String argument, and any other value calls
 * UniversalRichDialogFragment.onActionClicked with an Action. receiver and argument are stored
 * untyped, so a kind that does not match their real types fails with ClassCastException when
 * clicked.
 */
package com.lanmezo.codescanner.presenter;

import android.view.View;

import com.lanmezo.pratik.dialog.UniversalRichDialogFragment;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public SwitchClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.receiver;
        switch (i) {
            case 0:
                CollimatorManager.onCollimatorClicked((CollimatorManager) obj2, (String) obj, v);
                return;
            // Every kind other than 0, including negative values, takes the dialog action path.
            default:
                UniversalRichDialogFragment.onActionClicked((UniversalRichDialogFragment) obj2, (UniversalRichDialogFragment.Action) obj, v);
                return;
        }
    }
}
