/*
 * Shows one accept/deny prompt as a dialog fragment and reports the user's choice through a
 * callback. show adds the fragment under a fixed tag, but only when no fragment with that tag is
 * present. newInstance stores an integer message code in the arguments and keeps the callback in a
 * field. onCreateDialog turns that code into a title string and wires both buttons to the
 * callback.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;

/**
 * AlertDialog subclass with accept and deny buttons used to show a popup to user.
 */
public class AcceptDenyDialog extends BaseDialogFragment {

    private static final String TAG = AcceptDenyDialog.class.getSimpleName();
    /**
     * Arguments key for the message code, built from the class's simple name.
     */
    public static final String ARG_MESSAGE = TAG + ".message";

    /**
     * These are message codes, not resource ids; onCreateDialog maps them to strings.
     */
    public static final int ACTIVATE_CAMERA = 1;
    public static final int ACTIVATE_MICROPHONE = 2;
    public static final int SWITCH_GUEST = 3;

    /**
     * Kept only in this field, never in the arguments bundle; both button listeners check it for
     * null.
     */
    private OnAcceptDenyCallback callback;

    public interface OnAcceptDenyCallback {
        void onAccept();
        void onDeny();
    }

    /**
    * Returns an instance of AcceptDenyDialog
    *
    * @param message message
    * @param onAcceptDenyCallback Callback
    *
    * @return Dialog
    */
    public static AcceptDenyDialog newInstance(
            int message,
            OnAcceptDenyCallback onAcceptDenyCallback
    ) {
        AcceptDenyDialog instance = new AcceptDenyDialog();

        instance.attachCallback(onAcceptDenyCallback);
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);

        instance.setArguments(args);

        return instance;
    }

    /**
    * Show a message with accept and deny buttons. If action confirmed or refused callback return to user.
    *
    * @param fragmentManager fragmentManager
    * @param message message
    */
    public static void show(FragmentManager fragmentManager, int message, OnAcceptDenyCallback callback) {
        // if dialog already exist then do nothing
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            // create fragment here
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Because of the tag check above, calling show again while a dialog is present does
            // nothing, and the new callback is never attached.
            transaction.add(newInstance(message, callback), TAG);
            // Allows a commit after the activity state is saved, where a plain commit would throw;
            // such a transaction can be lost when state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Needs the arguments set by newInstance. A missing key reads as 0 and falls through to
        // the default branch.
        int message = getArguments().getInt(ARG_MESSAGE);
        int resMessage;
        
        switch (message) {
            case ACTIVATE_CAMERA:
                resMessage = R.string.universal_dialog_activate_camera;
                break;
            case ACTIVATE_MICROPHONE:
                resMessage = R.string.universal_dialog_activate_microphone;
                break;
            case SWITCH_GUEST:
                resMessage = R.string.universal_dialog_switch_role;
                break;
            // Any unknown code, such as 0 or 4, shows the camera prompt.
            default:
                resMessage = R.string.universal_dialog_activate_camera;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(resMessage)
                .setPositiveButton(R.string.universal_dialog_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAccept();
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDeny();
                        }
                    }
                })
                .create();

        // Get action buttons
        View acceptButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        View denyButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // set content descriptions if buttons have been created
        if (acceptButton != null) {
            // Both descriptions are literal strings rather than resources, so they are not
            // localized.
            acceptButton.setContentDescription("hf_use_description|Accept");
        }
        if (denyButton !=null) {
            denyButton.setContentDescription("hf_use_description|Deny");
        }

        return dialog;
    }

    /**
     * Replaces any earlier callback. With null, the buttons only dismiss the dialog.
     */
    public void attachCallback(OnAcceptDenyCallback callback) {
        this.callback = callback;
    }
}
