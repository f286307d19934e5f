/*
 * Tracks whether one call is sending and receiving video, and binds at most one VideoProducer to
 * it. start and stop only ask the native layer for a change; the actual state arrives later
 * through updateSendingStatus, updateReceivingStatus or updateStatus. Those calls start or stop
 * the producer, the frame fetcher and, outside conferences, the participant's consumer, then
 * report a VideoEvent. teardown is one-way: after it, producer binding, start, stop and status
 * updates are ignored. CameraSource describes a device camera as a Parcelable, and Profile is the
 * resolution ladder.
 */
package net.midanex.sdk;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

@SuppressWarnings("WeakerAccess")
public class VideoModule {
    private final static OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO);

    @NonNull private final Rtcc rtcc;
    @NonNull private final Call call;
    @NonNull private final FrameFetcher frameFetcher;

    /**
     * Both flags mirror the state last reported through the update methods, not the requests made
     * by start and stop.
     */
    private final AtomicBoolean isSending = new AtomicBoolean(false);
    private final AtomicBoolean isReceiving = new AtomicBoolean(false);

    /**
     * Last profile applied through updateProfile; stays null until the first update.
     */
    @Nullable Profile requestedProfile = null;

    /**
     * Held weakly, so the module never keeps a producer alive; once the producer is collected,
     * producer() returns null and teardownProducer skips it.
     */
    @NonNull private WeakReference<VideoProducer> producerReference = new WeakReference<>(null);
    /**
     * Set by teardown and never reset.
     */
    private boolean isTeardown;

    public VideoModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull FrameFetcher frameFetcher) {
        this.rtcc = rtcc;
        this.call = call;
        this.frameFetcher = frameFetcher;
    }

    /**
     * Logs and returns false once teardown has run, so callers can return early.
     */
    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("VideoModule must not be [teardown]");
            return false;
        }
        return true;
    }

    /**
     * Stops a running producer before unbinding it, so onUnbind never reaches a started producer;
     * clearing the reference makes a second call do nothing.
     */
    private void teardownProducer() {
        VideoProducer currentProducer = producerReference.get();
        if (currentProducer != null) {
            if (currentProducer.isStarted()) {
                currentProducer.onStop();
            }
            currentProducer.onUnbind();
            producerReference.clear();
        }
    }

    /**
     * Replaces any bound producer with the given one. Passing the producer that is already bound
     * does nothing, and passing null only unbinds the current one.
     */
    public void producer(@Nullable VideoProducer producer) {
        if (log.d()) log.d("producer(%s)", String.valueOf(producer));

        if (!ensureNotTeardown()) return;

        // Identity check, so setting the same producer again neither unbinds nor rebinds it.
        if (producerReference.get() == producer) {
            return;
        } else {
            teardownProducer();
        }

        if (producer == null) return;

        producer.onBind(call, call.videoSink);

        // A producer bound while video is already being sent starts at once; otherwise it would
        // stay idle until the next sending report.
        if (isSending.get()) {
            producer.onStart();
        }

        // Stored only after onBind and onStart, so a producer whose callbacks throw is never
        // recorded.
        producerReference = new WeakReference<>(producer);
    }

    /**
     * Has no teardown check, so it still unbinds after teardown.
     */
    public void releaseProducer() {
        log.d("releaseProducer()");

        teardownProducer();
    }

    /**
     * Only sends STARTVIDEO to the native layer and needs a connected Rtcc and an active call; if
     * video is already being sent, this is logged but the request still goes out.
     */
    public void start() {
        log.d("start()");

        if (!ensureNotTeardown()) return;
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;

        if (isSending.get()) log.i("Call is already [sending] video");

        call.nativeInterface.control(Call.Control.STARTVIDEO, call.id);
    }

    /**
     * Mirror of start: sends STOPVIDEO, and only logs when video is not being sent.
     */
    public void stop() {
        log.d("stop()");

        if (!ensureNotTeardown()) return;
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;

        if (!isSending.get()) log.i("Call must be [sending] video");

        call.nativeInterface.control(Call.Control.STOPVIDEO, call.id);
    }

    /**
     * The flag is set first so that later status callbacks are ignored, then the producer is
     * stopped and unbound.
     */
    public void teardown() {
        isTeardown = true;

        teardownProducer();
    }

    /**
     * Maps a native profile id to a Profile: 0 QVGA, 1 VGA, 2 WVGA, 3 HD_720, -1 QCIF; any other
     * id, such as 7, falls back to VGA, and UHD is never chosen.
     */
    public synchronized void updateProfile(int videoProfileId) {
        switch (videoProfileId) {
            case 0:
                updateProfile(Profile.QVGA);
                break;
            case 1:
                updateProfile(Profile.VGA);
                break;
            case 2:
                updateProfile(Profile.WVGA);
                break;
            case 3:
                updateProfile(Profile.HD_720);
                break;
            case -1:
                updateProfile(Profile.QCIF);
                break;
            default:
                updateProfile(Profile.VGA);
        }
    }

    public synchronized void updateReceivingStatus(boolean toStatus) {
        updateReceivingStatus(toStatus, false);
    }

    public synchronized void updateSendingStatus(boolean toStatus) {
        updateSendingStatus(toStatus, false);
    }

    /**
     * Applies one state to both directions with their own bus posts suppressed, then posts a
     * single combined VideoEvent; each half still sends its own meeting call event.
     */
    public synchronized void updateStatus(boolean toStatus) {
        updateSendingStatus(toStatus, true);
        updateReceivingStatus(toStatus, true);

        rtcc.bus.post(new VideoEvent(call, isSending.get(), isReceiving.get()));
    }

    /**
     * fromStatus true means updateStatus will post a combined event, so the bus post at the end is
     * skipped.
     */
    private synchronized void updateReceivingStatus(boolean toStatus, boolean fromStatus) {
        if (isTeardown) return;

        isReceiving.set(toStatus);

        // The frame fetcher is told on every report, even when the state has not changed.
        if (toStatus) {
            frameFetcher.startVideo();
        } else {
            frameFetcher.stopVideo();
        }

        // Only non-conference calls update the participant returned by call.participant();
        // conferences skip this block.
        if (!call.isConference()) {
            Participant participant = call.participant();
            if (participant != null) {
                VideoConsumer videoConsumer = participant.videoConsumer();

                if (videoConsumer != null) {
                    // onStart or onStop is called only when the consumer's state differs, so
                    // repeated reports don't restart it.
                    if (videoConsumer.isStarted() != toStatus) {
                        if (toStatus) {
                            videoConsumer.onStart();
                        } else {
                            videoConsumer.onStop();
                        }
                    }
                }

                participant.isSendingVideo.set(toStatus);
            }
        }

        // Built after the flag change, so the event carries the new receiving state and the
        // current sending state.
        VideoEvent newEvent = new VideoEvent(call, isSending.get(), isReceiving.get());
        rtcc.sendMeetingCallEvent(newEvent);

        if (!fromStatus) {
            rtcc.bus.post(newEvent);
        }
    }

    /**
     * Unlike the receiving path, the producer gets onStart or onStop on every report, without an
     * isStarted check.
     */
    private synchronized void updateSendingStatus(boolean toStatus, boolean fromStatus) {
        if (isTeardown) return;

        isSending.set(toStatus);

        VideoProducer videoProducer = producerReference.get();

        if (videoProducer != null) {
            // The local-video callstatus JSON goes to the meeting callback only when a producer is
            // bound; id is written as a bare number and sipcallid as a quoted string.
            if (toStatus) {
                videoProducer.onStart();
                rtcc.sendMeetingCallBack("{\"evt\":\"callstatus\",\"id\":"+call.id+",\"type\":\"video_local\",\"status\":\"start\",\"sipcallid\":\""+call.sipId+"\"}");
            } else {
                videoProducer.onStop();
                rtcc.sendMeetingCallBack("{\"evt\":\"callstatus\",\"id\":"+call.id+",\"type\":\"video_local\",\"status\":\"stop\",\"sipcallid\":\""+call.sipId+"\"}");
            }
        }

        VideoEvent newEvent = new VideoEvent(call, isSending.get(), isReceiving.get());
        rtcc.sendMeetingCallEvent(newEvent);

        if (!fromStatus) {
            rtcc.bus.post(newEvent);
        }
    }

    /**
     * Stores the profile, pushes it into the call parameters and posts a VideoProfileEvent; unlike
     * the status updates, it still runs after teardown.
     */
    private synchronized void updateProfile(@NonNull Profile profile) {
        requestedProfile = profile;
        call.parameters().videoProfile(profile);
        rtcc.bus.post(new VideoProfileEvent(call, profile));
    }

    @Nullable
    public VideoProducer producer() {
        return producerReference.get();
    }

    @NonNull
    public Call call() {
        return call;
    }

    public boolean isReceiving() {
        return isReceiving.get();
    }

    public boolean isSending() {
        return isSending.get();
    }

    @Nullable
    public Profile requestedProfile() {
        return requestedProfile;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Describes one camera by its index, facing and sensor orientation, using the deprecated
     * android.hardware.Camera API.
     */
    public static class CameraSource implements Parcelable {
        /**
         * Resolved once when the class initializes; null when no camera faces that way.
         */
        @Nullable public static final CameraSource BACK = CameraSource.find(Camera.CameraInfo.CAMERA_FACING_BACK);
        @Nullable public static final CameraSource FRONT = CameraSource.find(Camera.CameraInfo.CAMERA_FACING_FRONT);

        public final int id;
        public final int facing;
        public final int orientation;

        public CameraSource(int id, int facing, int orientation) {
            this.id = id;
            this.facing = facing;
            this.orientation = orientation;
        }

        public boolean isBack() {
            return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        public boolean isFront() {
            return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        /**
         * Returns the first camera with the wanted facing; a camera whose info can't be read is
         * skipped rather than ending the search.
         */
        @SuppressWarnings("deprecation")
        @Nullable
        private static CameraSource find(int findFacing) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                try { Camera.getCameraInfo(i, cameraInfo); }
                catch (Exception e) { e.printStackTrace(); continue; }

                if (cameraInfo.facing == findFacing) {
                    return new CameraSource(i, cameraInfo.facing, cameraInfo.orientation);
                }
            }

            return null;
        }

        /**
         * Unlike find, a getCameraInfo failure propagates here; each list index equals its camera
         * id.
         */
        @SuppressWarnings("deprecation")
        @NonNull
        public static ArrayList<CameraSource> getAll() {
            int numberOfCameras = Camera.getNumberOfCameras();

            ArrayList<CameraSource> sources = new ArrayList<>(numberOfCameras);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);

                sources.add(new CameraSource(i, cameraInfo.facing, cameraInfo.orientation));
            }

            return sources;
        }

        /**
         * Returns camera 0 whatever its facing, or null when the device reports no cameras.
         */
        @SuppressWarnings("deprecation")
        @Nullable
        public static CameraSource getFirstAvailable() {
            int numberOfCameras = Camera.getNumberOfCameras();

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            if (numberOfCameras == 0) return null;

            Camera.getCameraInfo(0, cameraInfo);

            return new CameraSource(0, cameraInfo.facing, cameraInfo.orientation);
        }

        @Override
        public String toString() {
            // Any facing other than front prints as back.
            return "CameraSource{" +
                    "id=" + id +
                    ", facing=" + (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") +
                    ", orientation=" + orientation +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the Parcel constructor, which reads id, facing and orientation in
         * that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.facing);
            dest.writeInt(this.orientation);
        }

        public CameraSource(Parcel in) {
            this.id = in.readInt();
            //noinspection ResourceType
            this.facing = in.readInt();
            this.orientation = in.readInt();
        }

        public static final Parcelable.Creator<CameraSource> CREATOR = new Parcelable.Creator<CameraSource>() {
            @Override
            public CameraSource createFromParcel(Parcel source) {
                return new CameraSource(source);
            }

            @Override
            public CameraSource[] newArray(int size) {
                return new CameraSource[size];
            }
        };
    }

    /**
     * Resolutions are ordered from smallest to largest, and next and previous step through that
     * ordinal order.
     */
    public enum Profile {
        QCIF(176, 144),
        QVGA(320, 240),
        VGA(640, 480),
        WVGA(854, 480),
        HD_720(1280, 720),
        UHD(3840, 2160);

        public final int low;
        public final int high;

        /**
         * Takes width first as high and height as low, so QCIF(176, 144) gives high 176 and low
         * 144.
         */
        Profile(int high, int low) {
            this.high = high;
            this.low = low;
        }

        @NonNull
        public Profile next() {
            Profile[] profiles = values();
            // Wraps at the end: UHD.next() gives (5 + 1) % 6 = 0, QCIF.
            return profiles[(ordinal() + 1) % profiles.length];
        }

        @NonNull
        public Profile previous() {
            Profile[] profiles = values();
            // Adding length before subtracting keeps the index non-negative: QCIF.previous() gives
            // (0 + 6 - 1) % 6 = 5, UHD.
            return profiles[(ordinal() + profiles.length - 1) % profiles.length];
        }
    }
}
