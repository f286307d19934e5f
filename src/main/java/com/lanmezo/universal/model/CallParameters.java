/*
 * Mutable per-call flags and pending values that call code reads and writes directly, with no
 * accessors or synchronization; every field starts as false or null except allowUsbCamera.
 */
package com.lanmezo.universal.model;

import android.location.Location;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode;

public class CallParameters {
    public boolean restartVideoAfterPicture;
    public boolean videoStopPending;
    public boolean hasRequestedHangup;
    public boolean isPendingScreencastRequest;
    /**
     * Defaults to true, but Session.initialCallParameters overwrites it from the use case as soon
     * as a session is built.
     */
    public boolean allowUsbCamera = true;
    public boolean isPendingLocationRequest;
    public Uri screenshareContentUri;

    public boolean isShareViewFinderDisplayed;
    public boolean isSharePictureGalleryDisplayed;
    public boolean isShareVideoGalleryDisplayed;
    public boolean isSharePromptDisplayed;
    public boolean showCollimator;
    public String screenshareWebUrl;
    @Nullable public ArConfig ar;
    @Nullable public Proposition pendingProposition;
    @Nullable public Location lastLocation;
    @Nullable public ScreenshareProducerMode screenshareProducerMode;
}
