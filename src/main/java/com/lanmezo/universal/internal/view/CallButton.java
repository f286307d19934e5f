package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The buttons of the call bars: wire role (key), icon, and the RealWear voice commands that
 * trigger them.
 */
public enum CallButton {
    MICRO("startMicro", R.drawable.universal_ic_call_button_micro, R.string.universal_voice_command_micro),
    VIDEO("startCamera", R.drawable.universal_ic_call_button_video, R.string.universal_voice_command_video),
    VIDEO_SOURCE("switchCamera", R.drawable.universal_ic_call_button_video_source, R.string.universal_voice_command_video_source),
    AUDIO_SOURCE("switchSpeaker", R.drawable.universal_ic_call_button_audio_source, R.string.universal_voice_command_audio_source),
    VIDEO_PAUSE_RESUME("pauseCamera", R.drawable.universal_ic_call_button_video_pause_resume, R.string.universal_voice_command_video_pause_resume),
    SHARE_MEDIA("shareMedia", R.drawable.universal_ic_call_button_share_media, R.string.universal_voice_command_share_media),
    SHARE_STOP("stopShare", R.drawable.universal_ic_call_button_share_stop, R.string.universal_voice_command_share_stop),
    SHARE_PHOTO("sharePhoto", R.drawable.universal_ic_call_button_share_photo, R.string.universal_voice_command_share_photo),
    SHARE_PICTURE("sharePicture", R.drawable.universal_ic_call_button_share_picture, R.string.universal_voice_command_share_picture),
    FLASH("startTorch", R.drawable.universal_ic_call_button_flash, R.string.universal_voice_command_flash),
    ERASE("eraseDrawing", R.drawable.universal_ic_call_button_erase, R.string.universal_voice_command_erase),
    SNAPSHOT("snapshot", R.drawable.universal_ic_call_button_snapshot, R.string.universal_voice_command_snapshot),
    SAVE_MEDIA("saveMedia", R.drawable.universal_ic_call_button_save_media, R.string.universal_voice_command_save_media),
    SCREENCAST("startScreencast", R.drawable.universal_ic_call_button_screencast, R.string.universal_voice_command_screencast),
    RECORDING_PAUSE_RESUME("pauseRecording", R.drawable.universal_ic_call_button_recording_pause_resume, R.string.universal_voice_command_recording_pause_resume),
    GEOLOCATION("geolocation", R.drawable.universal_ic_call_button_geolocation, R.string.universal_voice_command_geolocation),
    HANGUP("hangupCall", R.drawable.universal_ic_call_button_hangup, R.string.universal_voice_command_hangup),
    MESSAGES("openChat", R.drawable.universal_ic_call_button_messages, R.string.universal_voice_command_messages);

    private static final CallButton[] EMPTY = new CallButton[0];

    /**
     * Role of the button on the wire (use case bars).
     */
    @NonNull
    public final String key;
    @DrawableRes
    public final int drawable;
    @NonNull
    public final List<Integer> voiceCommands;

    CallButton(@NonNull String key, @DrawableRes int drawable, @StringRes Integer... voiceCommands) {
        this.key = key;
        this.drawable = drawable;
        this.voiceCommands = Collections.unmodifiableList(Arrays.asList(voiceCommands));
    }

    /**
     * Inflates the button view for the bar; clicks go to the bar.
     */
    @NonNull
    public CallButtonImageView inflate(@NonNull Context context, @NonNull CallButtonBar bar) {
        CallButtonImageView view = (CallButtonImageView) LayoutInflater.from(context)
                .inflate(R.layout.universal_view_call_button, bar, false);
        view.setType(this);
        view.setContentDescription(context.getString(voiceCommands.get(0)));
        view.setOnClickListener(bar);
        return view;
    }

    /**
     * Returns the button whose wire role is {@code role}, or null if none matches.
     */
    @Nullable
    public static CallButton parse(@Nullable String role) {
        if (role == null) {
            return null;
        }
        for (CallButton button : values()) {
            if (button.key.equalsIgnoreCase(role)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Maps the buttons of a use case reference, in order; a null list gives no button.
     */
    @NonNull
    public static CallButton[] valuesOf(@Nullable List<Reference.Button> buttons) {
        if (buttons == null) {
            return EMPTY;
        }
        ArrayList<CallButton> ret = new ArrayList<>(buttons.size());
        for (Reference.Button button : buttons) {
            CallButton callButton = valueOf(button);
            if (callButton != null) {
                ret.add(callButton);
            }
        }
        return ret.toArray(EMPTY);
    }

    @Nullable
    private static CallButton valueOf(@Nullable Reference.Button button) {
        if (button instanceof Reference.Button.ShareMedia) return SHARE_MEDIA;
        if (button instanceof Reference.Button.StartMicro) return MICRO;
        if (button instanceof Reference.Button.OpenChat) return MESSAGES;
        if (button instanceof Reference.Button.PauseCamera) return VIDEO_PAUSE_RESUME;
        if (button instanceof Reference.Button.StartTorch) return FLASH;
        if (button instanceof Reference.Button.StartCamera) return VIDEO;
        if (button instanceof Reference.Button.SwitchCamera) return VIDEO_SOURCE;
        if (button instanceof Reference.Button.StartScreencast) return SCREENCAST;
        if (button instanceof Reference.Button.SwitchSpeaker) return AUDIO_SOURCE;
        if (button instanceof Reference.Button.EraseDrawing) return ERASE;
        if (button instanceof Reference.Button.HangupCall) return HANGUP;
        return null;
    }
}
