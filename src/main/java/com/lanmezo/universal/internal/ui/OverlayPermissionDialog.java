/*
 * Asks the user to grant overlay permission for screen sharing and reports the choice to the
 * hosting context. The listener is set in onAttachToContext only when the context implements the
 * callback interface and is cleared in onDetach. Grant reports true; deny or cancelling reports
 * false.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;

public class OverlayPermissionDialog extends BaseDialogFragment {
    private static final String TAG = "OverlayPermissionDialog";

    public interface OnRequestOverlayPermissionListener {
        void onRequestOverlayPermissionConfirmation(boolean granted);
    }

    private OnRequestOverlayPermissionListener listener;

    /**
     * The tag check prevents stacking duplicate dialogs; committing with state loss lets it be
     * added after the state is saved.
     */
    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(new OverlayPermissionDialog(), TAG);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttachToContext(Context context) {
        // Hosts that do not implement the interface get no callbacks, and every callback site
        // checks for null.
        if (context instanceof OnRequestOverlayPermissionListener) {
            listener = (OnRequestOverlayPermissionListener) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        if (listener != null) {
            listener.onRequestOverlayPermissionConfirmation(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.universal_dialog_screen_sharing)
                .setMessage(R.string.universal_dialog_overlay_permission)
                .setPositiveButton(R.string.universal_dialog_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onRequestOverlayPermissionConfirmation(true);
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onRequestOverlayPermissionConfirmation(false);
                        }
                    }
                })
                .create();

        // Outside touches are ignored so the user must pick a button or press back.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped so callbacks never reach a host the fragment has left.
        listener = null;
    }
}
