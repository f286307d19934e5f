/*
 * One listener class serves three CameraFragment click handlers, chosen by the actionId fixed at
 * construction, so the same type can be attached to several views.
 */
package com.lanmezo.mediacapture.presenter.views.camera;

import android.view.View;

public final class CameraClickListener implements View.OnClickListener {
    // Selects which fragment click handler runs
    public final int actionId;
    public final CameraFragment fragment;

    public CameraClickListener(CameraFragment cameraFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = cameraFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                CameraFragment.onFirstViewClick(this.fragment, view);
                return;
            case 1:
                CameraFragment.onSecondViewClick(this.fragment, view);
                return;
            // Any actionId other than 0 or 1, such as 2 or -1, falls through to the third handler.
            default:
                CameraFragment.onThirdViewClick(this.fragment, view);
                return;
        }
    }
}
