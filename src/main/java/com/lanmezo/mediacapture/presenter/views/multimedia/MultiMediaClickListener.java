/*
 * Routes a view click to one of two static MultiMediaFragment handlers, picked by the actionId
 * stored at construction, passing along the fragment and the clicked view.
 */
package com.lanmezo.mediacapture.presenter.views.multimedia;

import android.view.View;

public final class MultiMediaClickListener implements View.OnClickListener {
    // Selects which fragment click handler runs
    public final int actionId;
    public final MultiMediaFragment fragment;

    public MultiMediaClickListener(MultiMediaFragment multiMediaFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = multiMediaFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 selects the first handler; every nonzero id, for example 1 or -1, goes to the
        // second.
        if (this.actionId != 0) {
            MultiMediaFragment.onSecondViewClick(this.fragment, view);
        } else {
            MultiMediaFragment.onFirstViewClick(this.fragment, view);
        }
    }
}
