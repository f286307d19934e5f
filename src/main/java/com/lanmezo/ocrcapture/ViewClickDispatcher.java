/*
 * Routes a click to one of five static handlers chosen by caseIndex, passing the stored target
 * cast to the type that handler expects, plus the clicked view. Indexes 0 to 3 go to handlers on
 * OcrCaptureFragment, CallActivity, UniversalLoadingActivity and VideoPlayerBar, and any other
 * index goes to VideoPreviewFragment.
 */
package com.lanmezo.ocrcapture;

import android.view.View;

import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import com.lanmezo.videoplayer.view.VideoPlayerBar;
import com.lanmezo.videopreview.VideoPreviewFragment;

public final class ViewClickDispatcher implements android.view.View.OnClickListener {
    public final int caseIndex;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The target's type is checked only by the cast at click time. For example, index 3 with a
        // target that is not a VideoPlayerBar throws ClassCastException when the view is clicked,
        // not when the listener is built.
        switch (this.caseIndex) {
            case 0:
                OcrCaptureFragment.onSendButtonClicked((OcrCaptureViewModel) this.target, view);
                return;
            case 1:
                CallActivity.openSettingsPanel((CallActivity) this.target, view);
                return;
            case 2:
                UniversalLoadingActivity.onCancelAcdClick((UniversalLoadingActivity) this.target, view);
                return;
            case 3:
                VideoPlayerBar.handlePlayPauseClick((VideoPlayerBar) this.target, view);
                return;
            // Any index outside 0 to 3, negative ones included, lands here.
            default:
                VideoPreviewFragment.onCloseClick((VideoPreviewFragment) this.target, view);
                return;
        }
    }

    public ViewClickDispatcher(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }
}
