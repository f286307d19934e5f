/*
 * Mirrors the remote side's media state from in-band data-channel actions sent over a call. After
 * start registers the object as a delegate on a CallStep, each action passed to
 * onForwardInbandDataChannel updates the mute, torch, camera, player and zoom fields, the camera
 * source, the last share action, or a lazily created GpsRequest. Callers read the result through
 * the accessors. stop unregisters from the CallStep it is given and notifies any GpsRequest, and
 * the isStarted flag turns repeated start or stop calls into no-ops.
 */
package com.lanmezo.universal.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.scenario.steps.CallStep;

import net.midanex.sdk.VideoModule.CameraSource;

public class RemoteState implements CallStep.Delegate {

    @Nullable
    private CameraSource cameraSource;
    private boolean isMuted;
    private boolean isFlashAvailable;
    private boolean isFlashEnabled;
    private boolean isCameraEnabled;
    private boolean isCameraPaused;
    private boolean isPlayerEnabled;
    private boolean isPlayerPaused;
    /**
     * Set only by a well-formed ZOOMED_CAMERA payload and reset to 0 by STOPPED_CAMERA.
     */
    private float cameraZoom;
    @Nullable
    private String lastShareAction;
    private boolean isStarted = false;

    /**
     * Created on first demand by gpsRequest() or by the first GPS action, whichever comes first,
     * so both paths share one instance.
     */
    @Nullable
    private GpsRequest gpsRequest;

    @Nullable
    public CameraSource cameraSource() {
        return cameraSource;
    }

    @NonNull
    public GpsRequest gpsRequest() {
        // Lazy creation means a caller can fetch this before any GPS action has arrived and still
        // see later updates, because the handler reuses the same object.
        if (gpsRequest == null) {
            gpsRequest = new GpsRequest();
        }
        return gpsRequest;
    }

    @Override
    public void onForwardInbandDataChannel(@NonNull DataChannelAction dataChannelAction, @Nullable String data) {
        // Actions not listed here reach the default branch, where only those in GpsRequest.ACTIONS
        // are used and the rest are ignored.
        switch (dataChannelAction) {
            case STARTED_MUTE:
                isMuted = true;
                break;
            case STOPPED_MUTE:
                isMuted = false;
                break;
            // A started light implies a torch exists, so availability is set too; with
            // TORCH_UNAVAILABLE and STOPPED_CAMERA clearing both flags, isFlashEnabled is never
            // true while isFlashAvailable is false.
            case STARTED_LIGHT:
                isFlashEnabled = true;
                isFlashAvailable = true;
                break;
            case STOPPED_LIGHT:
                isFlashEnabled = false;
                break;
            case TORCH_AVAILABLE:
                isFlashAvailable = true;
                break;
            case TORCH_UNAVAILABLE:
                isFlashEnabled = false;
                isFlashAvailable = false;
                break;
            // Camera and player are exclusive: starting either clears both flags of the other.
            case STARTED_CAMERA:
                isCameraEnabled = true;
                isCameraPaused = false;
                isPlayerEnabled = false;
                isPlayerPaused = false;
                break;
            // Stopping the camera also drops torch state and zoom, but leaves the player flags
            // alone.
            case STOPPED_CAMERA:
                isCameraEnabled = false;
                isCameraPaused = false;
                isFlashEnabled = false;
                isFlashAvailable = false;
                cameraZoom = 0f;
                break;
            case STARTED_HOLD:
                isCameraPaused = true;
                break;
            case STOPPED_HOLD:
                isCameraPaused = false;
                break;
            case STARTED_PLAYER:
                isPlayerEnabled = true;
                isPlayerPaused = false;
                isCameraEnabled = false;
                isCameraPaused = false;
                break;
            case STOPPED_PLAYER:
                isPlayerEnabled = false;
                isPlayerPaused = false;
                break;
            case PAUSED_PLAYER:
                isPlayerPaused = true;
                break;
            case RESUMED_PLAYER:
                isPlayerPaused = false;
                break;
            case SETTED_CAMERA_FRONT:
                cameraSource = CameraSource.FRONT;
                break;
            case SETTED_CAMERA_REAR:
                cameraSource = CameraSource.BACK;
                break;
            case ZOOMED_CAMERA:
                // Only a four-character hex payload is used; for example "0032" parses to 50,
                // which ViewUtils.intPercentToFloatPercent converts. Other lengths leave the zoom
                // unchanged, and four non-hex characters make Integer.valueOf throw
                // NumberFormatException out of this handler.
                if (data != null && data.length() == 4) {
                    cameraZoom = ViewUtils.intPercentToFloatPercent(Integer.valueOf(data, 16));
                }
                break;
            case STARTED_SHARE:
            case SELECTED_PICTURE:
            case SELECTED_PHOTO:
            case STARTED_SCREENCAST:
                // The name is stored rather than the enum, so the isSharing accessors compare
                // strings.
                lastShareAction = dataChannelAction.name();
                break;
            default:
                if (GpsRequest.ACTIONS.contains(dataChannelAction)) {
                    if (gpsRequest == null) {
                        gpsRequest = new GpsRequest();
                    }
                    gpsRequest.handle(dataChannelAction, data);
                }
                break;
        }
    }

    @Override
    public void onRefreshCallButtons() {
        // do nothing
    }

    /**
     * Only the first call registers; later calls do nothing until stop resets the flag.
     */
    public void start(@NonNull CallStep callStep) {
        if (isStarted) {
            return;
        }
        isStarted = true;

        callStep.register(this);
    }

    public void stop(@NonNull CallStep callStep) {
        if (!isStarted) {
            return;
        }
        isStarted = false;

        callStep.unregister(this);

        // The GpsRequest is notified only if some earlier action or accessor call created it.
        if (gpsRequest != null) {
            gpsRequest.onStop();
        }
    }

    @Override
    public String toString() {
        return "RemoteState{" +
                "isMuted=" + isMuted +
                ", isFlashAvailable=" + isFlashAvailable +
                ", isFlashEnabled=" + isFlashEnabled +
                ", isCameraEnabled=" + isCameraEnabled +
                ", isCameraPaused=" + isCameraPaused +
                ", isPlayerEnabled=" + isPlayerEnabled +
                ", isPlayerPaused=" + isPlayerPaused +
                ", cameraSource=" + cameraSource +
                ", lastShareAction=" + lastShareAction +
                '}';
    }

    /**
     * A value set here is overwritten by the next SETTED_CAMERA_FRONT or SETTED_CAMERA_REAR
     * action.
     */
    public void cameraSource(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public float cameraZoom() {
        return cameraZoom;
    }

    public boolean isCameraEnabled() {
        return isCameraEnabled;
    }

    public boolean isCameraPaused() {
        return isCameraPaused;
    }

    public boolean isFlashAvailable() {
        return isFlashAvailable;
    }

    public boolean isFlashEnabled() {
        return isFlashEnabled;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isPlayerEnabled() {
        return isPlayerEnabled;
    }

    public boolean isPlayerPaused() {
        return isPlayerPaused;
    }

    /**
     * Each isSharing accessor is true only when its action was the most recent share action, so at
     * most one of the four is true.
     */
    public boolean isSharingPhoto() {
        return DataChannelAction.SELECTED_PHOTO.name().equals(lastShareAction);
    }

    public boolean isSharingPicture() {
        return DataChannelAction.SELECTED_PICTURE.name().equals(lastShareAction);
    }

    public boolean isSharingScreen() {
        return DataChannelAction.STARTED_SCREENCAST.name().equals(lastShareAction);
    }

    public boolean isSharingUrl() {
        return DataChannelAction.STARTED_SHARE.name().equals(lastShareAction);
    }

    /**
     * Marks the state as photo sharing ahead of time; isSharingPhoto stays true until another
     * share action arrives.
     */
    public void prepareForSnapshot() {
        lastShareAction = DataChannelAction.SELECTED_PHOTO.name();
    }

}
