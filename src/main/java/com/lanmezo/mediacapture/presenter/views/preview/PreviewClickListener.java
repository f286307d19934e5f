/*
 * Routes a view click to one of two static PreviewFragment handlers, chosen by the actionId fixed
 * when the listener is built.
 */
package com.lanmezo.mediacapture.presenter.views.preview;

import android.view.View;

public final class PreviewClickListener implements View.OnClickListener {
    // Selects which fragment click handler runs
    public final int actionId;
    public final PreviewFragment fragment;

    public PreviewClickListener(PreviewFragment previewFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = previewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 reaches the first handler; any other value, for example 1 or 7, reaches the
        // second.
        if (this.actionId != 0) {
            PreviewFragment.onSecondViewClick(this.fragment, view);
        } else {
            PreviewFragment.onFirstViewClick(this.fragment, view);
        }
    }
}
