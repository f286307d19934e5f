/*
 * Single click listener that forwards a tap to the owning UniversalLauncherActivity, choosing the
 * action by kind.
 */
package com.lanmezo.extras.launcher;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final UniversalLauncherActivity activity;

    public ClickDispatcher(final UniversalLauncherActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int k = kind;
        final UniversalLauncherActivity target = activity;
        // Only kind 0 pastes from the clipboard; every other value, not just 1, goes to the debug
        // handler.
        switch (k) {
            case 0: {
                UniversalLauncherActivity.applyClipboard(target, v);
                break;
            }
            default: {
                UniversalLauncherActivity.toggleDebug(target, v);
                break;
            }
        }
    }
}
