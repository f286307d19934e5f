/*
 * Tracks a remote geolocation request: whether one is in progress, whether the first one-minute
 * window is still open, and the last position received. Data-channel GEOLOCATION_RESPONSE messages
 * enter through handle(). A success status starts the request and stores the position, popup
 * statuses renew the one-minute timeout, and a declined popup stops it. Each start and stop posts
 * an empty Event on the Rtcc bus, and each position posts an Event carrying it.
 */
package com.lanmezo.universal.internal.model;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.gpslocation.rtcc.model.GeolocationResponse;
import com.lanmezo.gpslocation.rtcc.model.GeolocationStatus;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Rtcc;

public class GpsRequest {

    /**
     * Bus message: an empty Event signals that the requesting state changed, and one carrying a
     * Location delivers a new remote position.
     */
    public static class Event {

        @Nullable
        private final Location location;

        public Event() {
            this.location = null;
        }

        public Event(@Nullable Location location) {
            this.location = location;
        }

        @Nullable
        public Location location() {
            return location;
        }
    }

    private boolean isRequesting = false;
    private boolean isInitialRequest = true;

    /**
     * Last location received from the remote side; null until one arrives.
     */
    @Nullable
    private Location location;

    private static final int MSG = 1;

    @SuppressLint("HandlerLeak")
    private final Handler timeout = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearInitialRequest(GpsRequest.this);
            onStop();
        }
    };

    /**
     * The payload is parsed a second time here; the position gets provider "Remote" and carries
     * the sender's timestamp and accuracy.
     */
    private void handleLocation(@Nullable String payload) {
        if (payload == null) return;
        final GeolocationResponse local = GeolocationResponse.Companion.fromJson(payload);
        final Location position = new Location("Remote");
        position.setLatitude(local.getLatitude());
        position.setLongitude(local.getLongitude());
        position.setTime(local.getTimestamp());
        position.setAccuracy(local.getAccuracy().floatValue());
        this.location = position;
        final Rtcc client = Rtcc.instance();
        client.bus().post(new Event(position));
    }

    /**
     * Starts a request if none is running; otherwise it pushes the timeout a full minute past now.
     */
    private synchronized void onRestart() {
        if (!isRequesting) {
            onStart();
        } else {
            timeout.removeMessages(MSG);
            timeout.sendMessageDelayed(timeout.obtainMessage(MSG), TimeUnit.MINUTES.toMillis(1));
        }
    }

    static final EnumSet<DataChannelAction> ACTIONS = EnumSet.of(
            DataChannelAction.GEOLOCATION_RESPONSE);

    public void handle(@NonNull DataChannelAction action, @Nullable String payload) {
        switch (action) {
            default: {
                break;
            }
            case GEOLOCATION_RESPONSE: {
                final GeolocationResponse response = GeolocationResponse.Companion.fromJson(payload);
                if (GeolocationStatus.Success.INSTANCE.getValue().equals(response.getStatus())) {
                    // onStart does nothing if a request is already running, so a stream of
                    // successes does not renew the timeout; only the popup statuses below do.
                    onStart();
                    handleLocation(payload);
                } else if (GeolocationStatus.FirstUsagePopupAccepted.INSTANCE.getValue().equals(response.getStatus())
                        || GeolocationStatus.FirstUsagePopupDisplayed.INSTANCE.getValue().equals(response.getStatus())) {
                    onRestart();
                } else if (GeolocationStatus.FirstUsagePopupDeclined.INSTANCE.getValue().equals(response.getStatus())) {
                    onStop();
                }
                break;
            }
        }
    }

    public static void clearInitialRequest(GpsRequest gpsRequest) {
        gpsRequest.isInitialRequest = false;
    }


    public boolean isInitialRequest() {
        return isInitialRequest;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public synchronized void onStart() {
        if (!isRequesting) {
            isRequesting = true;
            // The timer starts only on the transition to requesting, so the request ends one
            // minute later unless onRestart renews it.
            timeout.sendMessageDelayed(timeout.obtainMessage(MSG), TimeUnit.MINUTES.toMillis(1));
            final Rtcc client = Rtcc.instance();
            client.bus().post(new Event());
        }
    }

    public synchronized void onStop() {
        if (!isRequesting) {
            return;
        }
        isRequesting = false;
        // Removing the pending message stops a later timeout from running; a manual stop therefore
        // leaves isInitialRequest unchanged.
        timeout.removeMessages(MSG);
        final Rtcc client = Rtcc.instance();
        client.bus().post(new Event());
    }

    @Nullable
    public Location location() {
        return location;
    }
}
