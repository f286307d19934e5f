/*
 * Manages a call's audio path: it picks playback and recording devices from the AudioManager
 * device list, starts and stops the native audio engine through the Native interface, and posts
 * mute and route changes on the rtcc event bus. selectAudioRoute sets the device ids that every
 * native start uses, together with the frequency and frame length set from outside. Device
 * hot-plug callbacks and route() re-run that selection and restart the engine, but only while it
 * is running. On API 26 and later, starting goes through an audio focus request, and focus gain or
 * loss drives onStart and onStop. When a Bluetooth SCO device is chosen, the engine start waits
 * for the SCO connected broadcast, and teardown stops audio, unregisters the device callback and
 * abandons focus.
 */
package net.midanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.RealWearUtilsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.audio.AudioFocusHelper;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.AudioWorkaroundKt;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AudioModule implements AudioManager.OnAudioFocusChangeListener {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.AUDIO);
    private final @NonNull AudioManager audioManager;
    private final @NonNull Rtcc rtcc;
    private final @NonNull Call call;
    private final @NonNull Native nativeInterface;
    // Forwards every device addition and removal to restartAudio.
    private final @NonNull myAudioDeviceCallback mAudioDeviceCallback;
    // True only while the native engine has been started and not yet stopped. invokeRestart and
    // onStart read it to avoid a restart when stopped and a second start when running.
    private boolean isStarted;
    private boolean isRecorderMuted;
    private boolean isPlayerMuted;
    private AudioFocusRequest mFocusRequest;
    // Both stay 0 until setFrequency and setFrameLength are called. Each native start reads
    // whatever values are current at that moment.
    private volatile int frequency;
    private volatile int frameLength;
    // -1 means selectAudioRoute found no matching device. setRecDeviceId and setPlayDeviceId can
    // also overwrite these ids directly.
    private volatile int recDeviceId;
    private volatile int playDeviceId;
    private AudioFocusRequest audioFocusRequest;
    // Completes a start that onStart deferred because the chosen device is SCO. If the engine is
    // already running, a new SCO connection triggers a restart so the engine reopens on the
    // connected device.
    private BroadcastReceiver scoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            // Connect broadcasts are ignored when the current route is not SCO, so a leftover
            // broadcast cannot start audio on a non-SCO route.
            if ((scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) && isSco) {
                if (isStarted) {
                    invokeRestart();
                } else {
                    isStarted = true;
                    nativeInterface.start(
                        frequency, frameLength, recDeviceId, playDeviceId,
                        AudioWorkaroundKt.isEchoCancelerEnabled(), InstantAppWrapper.isInstantApp(rtcc().context())
                    );
                    AudioWorkaroundKt.setModeInCommunication(audioManager);
                    if (!call.parameters().audio()) {
                        muteRecorder(true);
                    }
                }
            }
        }
    };
    // Starts as SPEAKER. An AudioRouteEvent is posted only when selectAudioRoute changes this
    // value.
    private @NonNull AudioRoute route = AudioRoute.SPEAKER;
    // True when the last selectAudioRoute chose a Bluetooth SCO device for both directions.
    private boolean isSco = false;

    public AudioModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;

        final Context context = rtcc.context();
        // An instant app is only required to hold RECORD_AUDIO; an installed app must also hold
        // MODIFY_AUDIO_SETTINGS.
        if (InstantAppWrapper.isInstantApp(context)) {
            Preconditions.enforcePermissions(log, context, "AudioModule", Permission.RECORD_AUDIO);
        } else {
            Preconditions.enforcePermissions(log, context, "AudioModule", Permission.RECORD_AUDIO, Permission.MODIFY_AUDIO_SETTINGS);
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioDeviceCallback = new myAudioDeviceCallback();
        // Every device addition or removal re-runs route selection through restartAudio. The
        // callback is unregistered in teardown.
        audioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null);

        isStarted = false;
        isRecorderMuted = false;
        isPlayerMuted = false;
        // A null route makes selection start at stage 1, so the initial choice prefers Bluetooth,
        // then wired, then built-in devices.
        selectAudioRoute(null);
        // Writes the device listing, including which ids are selected, to the log at error level.
        Log.e("AudioModule", getDevices());
        if (SdkUtilsKt.isAtLeastSdk26()) {
            initFocus();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initFocus() {
        // The focus request is only built here on API 26 and later. requestAudioFocus and
        // abandonAudioFocusRequest both use mFocusRequest, so they rely on this having run.
        AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        // Delayed focus gain is accepted, so a request that is not granted at once can still start
        // audio later, when AUDIOFOCUS_GAIN reaches onAudioFocusChange.
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mPlaybackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .build();
    }

    // Stops and restarts the native engine with the current ids, frequency and frame length. The
    // stored mute flags are then applied again so the restart keeps the user's mute state.
    private void invokeRestart() {
        if (!isStarted) {
            // no audio is opened, no need for restart
            return;
        }
        Logger.INSTANCE.i("RestartAudio Requested");
        nativeInterface.stop();
        nativeInterface.start(
            frequency, frameLength, recDeviceId, playDeviceId,
            AudioWorkaroundKt.isEchoCancelerEnabled(), InstantAppWrapper.isInstantApp(rtcc().context())
        );
        nativeInterface.muteRecorder(isRecorderMuted);
        nativeInterface.mutePlayer(isPlayerMuted);
        AudioWorkaroundKt.setModeInCommunication(audioManager);
    }

    // Below API 26 there is no focus request, so audio starts directly.
    private void startOrRequestFocus() {
        if (SdkUtilsKt.isAtLeastSdk26()) {
            requestAudioFocus();
        } else {
            onStart();
        }
    }

    private void restartAudio() {
        // When the route is SCO, the restart is left to the SCO broadcast receiver, which restarts
        // once the headset connects.
        if (!selectAudioRoute(null) || isSco) {
            Logger.INSTANCE.i("RestartAudio Requested, no changes");
            // nothing has changed, no need to restore audio
        } else {
            invokeRestart();
        }
    }

    // Scans all devices in stages and keeps the first stage that yields both a playback and a
    // recording device. Returns false when both ids are unchanged. For example, with no Bluetooth
    // device and a wired headset plugged in, stage 1 finds nothing and is reset, and stage 2 finds
    // the headset's sink and source and stops there.
    private boolean selectAudioRoute(final AudioRoute route) {
        int oldPlayDeviceId = playDeviceId;
        int oldRecDeviceId = recDeviceId;

        final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

        // stage 1: bluetooth, stage 2: wired, stage 3: built-in
        int stage;
        // An explicit SPEAKER request skips the Bluetooth and wired stages and goes straight to
        // built-in devices.
        if (route == AudioRoute.SPEAKER) {
            stage = 3;
        } else {
            stage = 1;
        }

        // isSco is cleared before the scan and set only by a chosen SCO device. A stage that
        // fails clears isSco again.
        isSco = false;
        playDeviceId = -1;
        recDeviceId = -1;
        for (; stage < 4; ++stage) {
            for (final AudioDeviceInfo device : devices) {
                // A sink is only tested while no playback device has been chosen in this stage.
                // Once one is chosen, later sinks fall through to the recording branch, which only
                // accepts sources.
                if (playDeviceId == -1 && device.isSink()) {
                    if (stage == 1) {
                        // An SCO device is only taken by an installed app; an instant app skips
                        // SCO and can still use BLE or A2DP outputs.
                        if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && InstantAppWrapper.isInstalledApp(rtcc().context())) {
                            isSco = true;
                            playDeviceId = device.getId();

                        } else if (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET
                                || device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER
                                || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        ) {
                            playDeviceId = device.getId();
                        }
                    } else if (stage == 2) {
                        if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                            playDeviceId = device.getId();
                        }
                    } else if (stage == 3) {
                        if (RealWearUtilsKt.selectBuildInEarpiece(device) || device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                            playDeviceId = device.getId();
                        }
                    }
                } else if (recDeviceId == -1 && device.isSource()) {
                    if (stage == 1) {
                        if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && InstantAppWrapper.isInstalledApp(rtcc().context())) {
                            isSco = true;
                            recDeviceId = device.getId();
                        } else if (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                            recDeviceId = device.getId();
                        }
                    } else if (stage == 2) {
                        if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                            recDeviceId = device.getId();
                        }
                    } else {
                        if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                            recDeviceId = device.getId();
                        }
                    }
                }
            }

            // A stage counts only if it provides both directions, so a Bluetooth output without a
            // Bluetooth microphone falls through to the next stage instead of pairing with a
            // built-in mic.
            if (playDeviceId == -1 || recDeviceId == -1) {
                playDeviceId = -1;
                recDeviceId = -1;
                isSco = false;
            } else {
                break;
            }
        }
        // SCO is stopped before starting so that a new SCO choice always restarts the link. Any
        // non-SCO route turns SCO off.
        if (isSco) {
            audioManager.stopBluetoothSco();
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        // Unchanged ids mean no restart and no route event; callers use this false result to skip
        // restarting.
        if (playDeviceId == oldPlayDeviceId && recDeviceId == oldRecDeviceId) {
            return false;
        }

        final AudioRoute newRoute;
        // Only a choice made in stage 3 counts as SPEAKER; stages 1 and 2 count as HEADSET.
        if (stage == 3) {
            newRoute = AudioRoute.SPEAKER;
        } else {
            newRoute = AudioRoute.HEADSET;
        }
        log.d("selectAudioDevice(%s -> %s)", this.route, newRoute);
        if (this.route != newRoute) {
            this.route = newRoute;
            rtcc.bus().post(new AudioRouteEvent(call, newRoute));
        }

        return true;
    }

    // Returns two JSON array members without outer braces, each element built by
    // playbackDeviceJson or captureDeviceJson, in the form "audio_capture":[{...},
    // {...}],"audio_playback":[...]. The element separator ", " comes from List.toString.
    public String getDevices() {
        final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

        final List<String> playbackDevices = Arrays.stream(devices).filter(AudioDeviceInfo::isSink).map(this::playbackDeviceJson).collect(Collectors.toList());
        final List<String> captureDevices = Arrays.stream(devices).filter(AudioDeviceInfo::isSource).map(this::captureDeviceJson).collect(Collectors.toList());
        return "\"audio_capture\":" + captureDevices.toString() + "," + "\"audio_playback\":" + playbackDevices.toString();
    }

    // Stores the flag so invokeRestart can reapply it, mutes natively, and posts both mute flags
    // in one AudioEvent.
    public void mutePlayer(final boolean mute) {
        log.d("mutePlayer(%b)", mute);
        this.isPlayerMuted = mute;
        nativeInterface.mutePlayer(isPlayerMuted);
        rtcc.bus().post(new AudioEvent(call, isRecorderMuted, isPlayerMuted));
    }

    // Besides the native mute and the AudioEvent, reports the new state as a callstatus JSON
    // message of type sound, carrying the call id and SIP call id.
    public void muteRecorder(final boolean mute) {
        log.d("muteRecorder(%b)", mute);
        this.isRecorderMuted = mute;
        nativeInterface.muteRecorder(isRecorderMuted);
        rtcc.bus().post(new AudioEvent(call, isRecorderMuted, isPlayerMuted));
        final String audioMuted = mute ? "mute" : "unmute";
        rtcc.sendMeetingCallBack(
                "{\"evt\": \"callstatus\"," +
                        "\"id\": " + call.id + "," +
                        "\"type\": \"sound\"," +
                        "\"status\":\"" + audioMuted + "\"," +
                        "\"sipcallid\":\"" + call.sipId + "\"}"
        );
    }

    @Override
    public void onAudioFocusChange(int i) {
        log.i("onAudioFocusChange focusChange= " + i);
        // Every focus loss, transient or not, stops audio, and gain starts it again through
        // onStart. For example, a delayed grant from requestAudioFocus arrives here as
        // AUDIOFOCUS_GAIN.
        switch (i) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume audio
                onStart();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // any focus loss stops audio
                onStop();
                break;
            default:
                break;
        }
    }

    // Starts the native engine at once for non-SCO routes. For SCO it only registers the receiver
    // and leaves isStarted false until the connected broadcast arrives.
    public void onStart() {
        log.d("onStart()");

        if (isStarted) {
            log.i("AudioModule is already [started]");
            return;
        }

        // The receiver is registered on every start that passes the isStarted guard. onStop
        // unregisters it, also when a SCO start never connected.
        rtcc.context().registerReceiver(scoBroadcastReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        if (!isSco) {
            isStarted = true;
            nativeInterface.start(
                    frequency, frameLength, recDeviceId, playDeviceId,
                    AudioWorkaroundKt.isEchoCancelerEnabled(), InstantAppWrapper.isInstantApp(rtcc().context())
            );
            AudioWorkaroundKt.setModeInCommunication(audioManager);
            // A call set up without audio starts with its recorder muted. Otherwise the meeting is
            // told that sound is unmuted.
            if (!call.parameters().audio()) {
                muteRecorder(true);
            } else {
                rtcc.sendMeetingCallBack(
                        "{\"evt\": \"callstatus\"," +
                                "\"id\": " + call.id + "," +
                                "\"type\": \"sound\"," +
                                "\"status\":\"unmute\"," +
                                "\"sipcallid\":\"" + call.sipId + "\"}"
                );
            }

            if (call.isConference()) {
                final Participant myself = call.conference().myself();
                // The recorder's mute state wins. For example, a muted recorder with an unmuted
                // participant leads to muteRecorder(true), which keeps it muted, and mute(true) on
                // the participant.
                if (isRecorderMuted() != myself.isMuted()) {
                    muteRecorder(!myself.isMuted());
                    myself.mute(!myself.isMuted());
                }
            }
        }
    }

    public void onStop() {
        log.d("onStop()");

        // Not started can still mean an SCO start is waiting, with the receiver registered, so it
        // is unregistered here as well.
        if (!isStarted) {
            log.i("AudioModule is already [stopped]");
            try {
                rtcc.context().unregisterReceiver(scoBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
                // receiver was not registered
            }
            return;
        }
        isStarted = false;
        nativeInterface.stop();
        // Mute flags are reset on stop, so the next onStart begins unmuted unless the call or
        // conference state mutes it again.
        isRecorderMuted = false;
        isPlayerMuted = false;
        rtcc.context().unregisterReceiver(scoBroadcastReceiver);
        // SCO is only turned off here when the current route uses it; the route choice itself is
        // kept.
        if (isSco) {
            audioManager.stopBluetoothSco();
        }
    }

    // Starts audio only on an immediate grant. A delayed grant starts it later through
    // onAudioFocusChange.
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAudioFocus() {
        int focusRequestResult = audioManager.requestAudioFocus(mFocusRequest);

        log.i("requestAudioFocus res= " + focusRequestResult);
        if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onStart();
        }
    }

    public void restart() {
        onStop();
        // Starts again after a 100 ms delay on the main thread, going through audio focus on API
        // 26 and later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> startOrRequestFocus(), 100);
    }

    public AudioRoute route() {
        return route;
    }

    // Overrides the automatic playback choice and restarts only if the engine is running. The next
    // route selection can replace this id.
    public void setPlayDeviceId(int index) {
        this.playDeviceId = index;
        invokeRestart();
    }

    // Same as setPlayDeviceId, for the recording device.
    public void setRecDeviceId(int index) {
        this.recDeviceId = index;
        invokeRestart();
    }

    // Reselects devices for the requested route. HEADSET starts at stage 1 and can still end on
    // built-in devices when nothing else is attached.
    @SuppressWarnings("ConstantConditions")
    public void route(AudioRoute route) {
        log.d("route(%s)", route);

        if (route == null) {
            throw RtccExceptions.newNullPointerException("[route] must not be null");
        }
        // As in restartAudio, an SCO route is restarted by the broadcast receiver instead of here.
        if (selectAudioRoute(route) && !isSco) {
            invokeRestart();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void abandonAudioFocusRequest() {
        AudioFocusHelper.abandonFocus(audioManager, mFocusRequest);
    }

    // Marks the device as selected when its id equals the current playback id.
    private String playbackDeviceJson(final AudioDeviceInfo device) {
        return "{\"id\":\"" + device.getId() + "\"," +
                "\"selected\":" + (this.playDeviceId == device.getId()) + ", " +
                "\"name\":\"" + device.getProductName() + "\"}";
    }

    private String captureDeviceJson(final AudioDeviceInfo device) {
        return "{\"id\":\"" + device.getId() + "\"," +
                "\"selected\":" + (this.recDeviceId == device.getId()) + ", " +
                "\"name\":\"" + device.getProductName() + "\"}";
    }

    public boolean isPlayerMuted() {
        return isPlayerMuted;
    }

    public boolean isRecorderMuted() {
        return isRecorderMuted;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public @NonNull Rtcc rtcc() {
        return rtcc;
    }

    // Takes effect at the next native start or restart, not on a running engine.
    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public void setFrequency(int setFrequency) {
        this.frequency = setFrequency;
    }

    // Stops audio before unregistering the device callback, so no hot-plug restart can follow.
    // Focus is only abandoned where initFocus ran.
    public void teardown() {
        onStop();
        audioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            abandonAudioFocusRequest();
        }
    }

    // The two routes that selectAudioRoute reports through AudioRouteEvent.
    public enum AudioRoute {
        SPEAKER, HEADSET;

        @NonNull
        public AudioRoute next() {
            final AudioRoute[] values = values();
            // Cycles through the routes in declaration order; for example, HEADSET has ordinal 1,
            // (1 + 1) % 2 = 0, so next() returns SPEAKER.
            return values[(this.ordinal() + 1) % values.length];
        }
    }

    // The engine calls go through this interface, and the JNI constant forwards each one to the
    // matching static Jni method.
    public interface Native {
        Native JNI = new Native() {
            @Override
            public void start(final int audioFreq, final int audioFrameLength, final int recId, final int playId, final boolean isEchoCnl, boolean isInstantApp) {
                Jni.nStartAudio(audioFreq, audioFrameLength, recId, playId, isEchoCnl, isInstantApp);
            }

            @Override
            public void stop() {
                Jni.nStopAudio();
            }

            @Override
            public void muteRecorder(boolean mute) {
                Jni.nMuteRecording(mute);
            }

            @Override
            public void mutePlayer(boolean mute) {
                Jni.nMutePlaying(mute);
            }
        };

        void start(int audioFreq, int audioFrameLength, int recId, int playId, boolean isEchoCnl, boolean isInstantApp);

        void stop();

        void muteRecorder(boolean mute);

        void mutePlayer(boolean mute);

    }

    // Any device change, in either direction, re-runs route selection. The removed or added device
    // lists themselves are not read.
    public class myAudioDeviceCallback extends AudioDeviceCallback {
        @Override
        public void onAudioDevicesAdded(final AudioDeviceInfo[] addedDevices) {
            restartAudio();
        }

        @Override
        public void onAudioDevicesRemoved(final AudioDeviceInfo[] removedDevices) {
            restartAudio();
        }
    }
}
