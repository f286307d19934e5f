/*
 * Asks the user to confirm switching the camera to a given front or rear source and reports the
 * answer to the hosting context. The source travels in the fragment arguments set by newInstance.
 * show adds the dialog under a fixed tag unless one is already present. onCreateDialog builds an
 * AlertDialog titled by the source's side, and each button passes the source with true or false to
 * the listener captured on attach.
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

import net.midanex.sdk.VideoModule;

public class ChangeCameraSourceDialog extends BaseDialogFragment {

    private static final String TAG = "ChangeCameraSourceDialog";

    /**
     * Argument key, prefixed with the tag to keep it distinct.
     */
    public static final String ARG_SOURCE = TAG + ".source";

    /**
     * Set only when the host context implements the interface; cleared on detach.
     */
    private OnRequestCameraSourceListener listener;

    public static ChangeCameraSourceDialog newInstance(VideoModule.CameraSource source) {
        ChangeCameraSourceDialog fragment = new ChangeCameraSourceDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_SOURCE, source);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static void show(FragmentManager fragmentManager, VideoModule.CameraSource nextCameraSource) {
        // The tag lookup keeps a second request from stacking another dialog.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ChangeCameraSourceDialog.newInstance(nextCameraSource), TAG);
            // Allowing state loss lets the dialog be requested after the host has saved its state,
            // at the cost that the transaction may be lost if the host is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onAttachToContext(Context context) {
        if (context instanceof OnRequestCameraSourceListener) {
            this.listener = (OnRequestCameraSourceListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance.
        final VideoModule.CameraSource source = getArguments().getParcelable(ARG_SOURCE);
        // No source means no dialog.
        if (source == null) {
            return null;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(source.isFront() ? R.string.universal_dialog_camera_front : R.string.universal_dialog_camera_rear)
                .setPositiveButton(R.string.universal_dialog_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, the buttons only dismiss the dialog.
                        if (listener != null) {
                            listener.onRequestCameraSourceConfirmation(source, true);
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRequestCameraSourceConfirmation(source, false);
                        }
                    }
                }).create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Keeps answers from reaching a host the fragment no longer belongs to.
        listener = null;
    }

    public interface OnRequestCameraSourceListener {

        /**
         * accepted is true for the positive button and false for the negative one.
         */
        void onRequestCameraSourceConfirmation(VideoModule.CameraSource source, boolean accepted);
    }
}
