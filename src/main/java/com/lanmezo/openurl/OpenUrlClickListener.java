/*
 * Dispatches a click to one of three static handlers on OpenUrlFragment, chosen by a fixed index
 * and passed the stored fragment and the clicked view.
 */
package com.lanmezo.openurl;

import android.view.View;

/**
 * Click listener shared by the buttons of {@link OpenUrlFragment}; the index selects the action.
 */
public final class OpenUrlClickListener implements View.OnClickListener {
    public final int index;
    public final OpenUrlFragment fragment;

    public OpenUrlClickListener(OpenUrlFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 closes and 1 goes next; any other value, negative included, goes back.
        switch (this.index) {
            case 0:
                OpenUrlFragment.onCloseClicked(this.fragment, view);
                return;
            case 1:
                OpenUrlFragment.onNextClicked(this.fragment, view);
                return;
            default:
                OpenUrlFragment.onBackClicked(this.fragment, view);
        }
    }
}
