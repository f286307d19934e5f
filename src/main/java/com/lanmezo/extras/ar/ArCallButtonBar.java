/*
 * Restricts the call button bar to microphone, video and hang-up: any requested button set is
 * filtered down to those, the bar is hidden entirely while there is no current call, and updates
 * set each button's state from the active call's audio and video modules.
 */
package com.lanmezo.extras.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;

import java.util.ArrayList;
import java.util.Arrays;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;

public class ArCallButtonBar extends CallButtonBar {

    /**
     * The only button types this bar inflates, and the set used when none are requested.
     */
    private static final CallButton[] ALLOWED_BUTTONS = new CallButton[] {
            CallButton.MICRO,
            CallButton.VIDEO,
            CallButton.HANGUP
    };

    public ArCallButtonBar(Context context) {
        super(context);
        init();
    }

    public ArCallButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArCallButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the layout editor preview gets all allowed buttons here; at runtime the constructors
     * inflate nothing.
     */
    private void init() {
        if (isInEditMode()) {
            inflate(ALLOWED_BUTTONS);
        }
    }

    @Override
    public void show() {
        final Call call = CallAccessor.current();
        if (call == null) {
            // GONE rather than INVISIBLE, so the bar takes no layout space without a call.
            setVisibility(GONE);
        } else {
            super.show();
        }
    }

    @Override
    public void update(@Nullable Call call) {
        // A null or non-active call leaves every button as it was.
        if (call == null || call.status() != Call.Status.ACTIVE) {
            return;
        }

        final AudioModule audio = call.audio();
        final VideoModule video = call.video();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof CallButtonImageView) {
                final CallButtonImageView callButtonView = (CallButtonImageView) child;
                final CallButton callButtonType = callButtonView.getType();
                switch (callButtonType) {
                    case MICRO:
                        // The activated state follows the unmuted recorder only once audio has
                        // started; before that it is left unchanged, though the button is enabled
                        // either way.
                        if (audio.isStarted()) {
                            callButtonView.setActivated(!audio.isRecorderMuted());
                        }
                        callButtonView.setEnabled(true);
                        break;
                    case VIDEO:
                        callButtonView.setActivated(video.isSending());
                        callButtonView.setEnabled(true);
                        break;
                    case HANGUP:
                        callButtonView.setEnabled(true);
                        break;
                    default:
                        callButtonView.setVisibility(GONE);
                        callButtonView.setEnabled(false);
                        break;
                }
            }
        }
    }

    @Override
    public void inflate(@Nullable CallButton... buttons) {
        super.inflate(filterAllowedButtons(buttons));
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @NonNull
    private static CallButton[] filterAllowedButtons(@Nullable CallButton[] buttons) {
        // Null or empty input means all allowed buttons. retainAll keeps the caller's order and
        // duplicates while dropping other types, so {HANGUP, MICRO, HANGUP} stays as is, and input
        // with none of the three yields an empty array.
        if (buttons == null || buttons.length <= 0) {
            buttons = ALLOWED_BUTTONS;
        }
        ArrayList<CallButton> list = new ArrayList<>(Arrays.asList(buttons));
        list.retainAll(Arrays.asList(ALLOWED_BUTTONS));
        return list.toArray(new CallButton[0]);
    }
}
