/*
 * Shows an alert that cannot be cancelled, asking the user to confirm a location request. It
 * reports ACCEPTED, DECLINED or TIMEOUT to the hosting context when that context implements
 * OnLocationDialogListener. show adds an instance only when none is registered under the fixed
 * tag. With a positive timeout, a main-looper handler started on attach reports TIMEOUT and
 * dismisses the dialog. Detaching removes the pending callback and drops the listener, so no
 * result is reported after the dialog leaves its host.
 */
package com.lanmezo.universal.internal.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;

public class LocationDialog extends BaseDialogFragment {

    /**
     * Fragment tag used both to look up an existing dialog and to add a new one.
     */
    private static final String TAG = "LocationDialog";

    /**
     * Delay in milliseconds handed to postDelayed; null or a non-positive value means the dialog
     * waits for a button press.
     */
    @Nullable
    private final Long timeout;

    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread. It uses dismissAllowingStateLoss because the timeout can fire after
     * the host has saved its state, when a plain dismiss would throw.
     */
    private final Runnable timeoutRunner = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRequestLocationConfirmation(LocationDialogResult.TIMEOUT);
            }
            dismissAllowingStateLoss();
        }
    };

    @Nullable
    private OnLocationDialogListener listener;

    /**
     * The one the system uses when it recreates the dialog; a recreated dialog waits without a timeout.
     */
    public LocationDialog() {
        this(null);
    }

    public LocationDialog(@Nullable final Long timeout) {
        this.timeout = timeout;
    }

    public static void show(@NonNull final FragmentManager fragmentManager) {
        showDialog(fragmentManager, null);
    }

    public static void show(@NonNull final FragmentManager fragmentManager, @Nullable final Long timeout) {
        showDialog(fragmentManager, timeout);
    }

    private static void showDialog(@NonNull final FragmentManager fragmentManager, @Nullable final Long timeout) {
        // Adds nothing if a dialog is already registered under TAG, so repeated show calls do not
        // stack dialogs.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(newInstance(timeout), TAG);
            // Committing with state loss allowed lets show be called after the host saved its
            // state; the cost is that the add is not restored if that state is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static LocationDialog newInstance(@Nullable final Long timeout) {
        return new LocationDialog(timeout);
    }

    private void startTimeoutHandler() {
        // For example, 30000 fires the runner 30 seconds after attach, while 0 or -5 posts
        // nothing.
        if (timeout != null && timeout > 0) {
            timeoutHandler.postDelayed(timeoutRunner, timeout);
        }
    }

    private void stopTimeoutHandler() {
        // Passing null removes every callback and message on this handler, which in this class
        // only ever receives timeoutRunner.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachToContext(Context context) {
        startTimeoutHandler();
        if (context instanceof OnLocationDialogListener) {
            listener = (OnLocationDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the timeout here keeps it from reporting or dismissing after detach.
        stopTimeoutHandler();
        listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The button handlers only report the result, because an AlertDialog closes itself after a
        // button click.
        final AlertDialog alertDialog = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.universal_location_request)
                .setPositiveButton(R.string.universal_location_request_yes, (dialog, which) -> {
                    if (listener != null) {
                        listener.onRequestLocationConfirmation(LocationDialogResult.ACCEPTED);
                    }
                })
                .setNegativeButton(R.string.universal_location_request_no, (dialog, which) -> {
                    if (listener != null) {
                        listener.onRequestLocationConfirmation(LocationDialogResult.DECLINED);
                    }
                })
                .setCancelable(false)
                .create();

        // Cancelling is turned off on the builder, the dialog and the fragment, so the back key
        // and outside taps cannot close it. The fragment flag matters because DialogFragment
        // applies its own cancelable setting to its dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        setCancelable(false);

        return alertDialog;
    }


    public interface OnLocationDialogListener {

        void onRequestLocationConfirmation(LocationDialogResult result);
    }

    /**
     * TIMEOUT comes only from timeoutRunner; ACCEPTED and DECLINED come from the two buttons.
     */
    public enum LocationDialogResult {
        ACCEPTED,
        DECLINED,
        TIMEOUT
    }
}
