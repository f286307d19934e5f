/*
 * Sends both attach callbacks into onAttachToContext, so subclasses have a single hook to get
 * their listener from the host context.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the call screen dialogs: hands the host context to {@link #onAttachToContext(Context)}
 * whichever onAttach the platform calls.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Below API 23 only onAttach(Activity) is called by the platform.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The version check limits this path to releases below API 23. On newer releases, only the
        // Context overload calls the hook.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Called once when the fragment is attached to its host; subclasses pick their listener here.
     */
    public void onAttachToContext(Context context) {
    }
}
