/*
 * Keeps the conference state of one Call: remote participants keyed by SIP id, the local
 * participant, the floor order, and aggregated mute, deafen and incoming-video flags. The native
 * layer pushes full lists through handleParticipants, single updates through handleParticipant,
 * and speaking order through handleFloor. Each of these rebuilds state, posts an event on rtcc.bus
 * and calls rtcc.sendParticipantCallBack. The admin commands mute, deafen, kickAll and
 * unlockActiveSpeaker pass teardown, CONNECTED, ACTIVE and admin checks before sending a Control
 * code through Native. After teardown the commands refuse to run, but the handle methods do not
 * check the flag.
 */
package net.midanex.sdk;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

public class ConferenceModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CONFERENCE);
    @NonNull
    final SparseArray<Participant> participants = new SparseArray<>();
    /**
     * First entry of the latest floor or participant list, or null when that list is empty.
     */
    @Nullable
    Participant activeSpeaker;
    /**
     * Aggregated flags recomputed by handleParticipant and handleParticipants as the AND over the
     * participants examined; mute and deafen read them to decide what to log.
     */
    private boolean isDeafened;
    private boolean isMuted;
    private boolean isPassiveStreamsOnly;
    /**
     * Set by teardown and never cleared, so every command gated by ensureNotTeardown stays refused
     * afterwards.
     */
    private boolean isTeardown;
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Call call;
    /**
     * Ordered view returned by participants(). It is replaced with a new array on each update
     * rather than edited, so an array already handed out is not changed here.
     */
    @NonNull
    private Participant[] participantsArray = new Participant[0];
    @NonNull
    private final Rtcc rtcc;
    @NonNull
    final RecordingModule recordingModule;
    /**
     * The local participant; handleParticipants adopts the local id from native code while this id
     * is still -1.
     */
    @NonNull Participant myself;

    public ConferenceModule(@NonNull Rtcc rtcc, @NonNull Call call,
        @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
        // Recording and myself are built per Call; createMyself is told whether this call is a
        // CONFERENCE_HOST call.
        recordingModule = new RecordingModule(rtcc, call, RecordingModule.Native.JNI);
        myself = Participant.createMyself(rtcc, call, call.type() == Call.Type.CONFERENCE_HOST);
    }

    @SuppressWarnings("UnusedReturnValue")
    public interface Native {
        void control(@SuppressWarnings("NullableProblems") @NonNull Control control);
        void passiveStreamsOnly(boolean enabled);
        void setMirrorMode(boolean enabled);
        /**
         * control submits the send to the executor of Call.Native.JNI, while passiveStreamsOnly
         * and setMirrorMode call Jni directly on the caller's thread.
         */
        Native JNI = new Native() {
            @Override
            public void control(@NonNull final Control control) {
                Call.Native.JNI.executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nSendConfControl(Control.toValue(control));
                    }
                });
            }

            @Override
            public void passiveStreamsOnly(boolean enabled) {
                Jni.nPassiveStreamsOnly(enabled);
            }

            @Override
            public void setMirrorMode(boolean enabled) {
                Jni.nSetMirrorMode(enabled);
            }
        };
    }

    /**
     * Conference commands, each carrying the integer code sent to native through toValue. The
     * codes are not contiguous (KICK is 46, DEAFENALL 51), so use toValue rather than ordinal().
     */
    public enum Control {
        HANDUP(36),
        HANDDOWN(37),
        MUTEALL(38),
        UNMUTEALL(39),
        LOCK(40),
        UNLOCK(41),
        MUTE(42),
        UNMUTE(43),
        DEAFEN(44),
        UNDEAFEN(45),
        DEAFENALL(51),
        UNDEAFENALL(52),
        KICK(46),
        LOCK_SPEAKER(53),
        UNLOCK_SPEAKER(54),
        KICKALL(56);

        private final int value;

        Control(int value) {
            this.value = value;
        }

        public static int toValue(Control control) {
            return control.value;
        }
    }


    /**
     * First gate shared by the command methods: it logs and returns false once teardown has run.
     */
    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("ConferenceModule must not be [teardown]");
            return false;
        }

        return true;
    }

    /**
     * Deafens or undeafens everyone after the shared gates. When the request matches isDeafened it
     * only logs, and the control is sent anyway.
     */
    public void deafen(final boolean isDeafen) {
        if (log.d()) {
            log.d("deafen(%b)", isDeafen);
        }

        if (!ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        if (!Preconditions.enforceConferenceAdmin(log, this)) {
            return;
        }

        if (isDeafened == isDeafen) {
            if (isDeafen) {
                log.i("Conference is already [deafened]");

            } else {
                log.i("Conference is not [deafened]");
            }
        }

        if (isDeafen) {
            nativeInterface.control(Control.DEAFENALL);

        } else {
            nativeInterface.control(Control.UNDEAFENALL);
        }
    }

    /**
     * Rebuilds the ordered participant list from a floor of SIP ids, skipping the local id. The
     * floor must hold every remote participant plus myself; for example, 3 known remote
     * participants need exactly 4 ids. An unknown id aborts with the previous order kept, because
     * participantsArray is only replaced after the loop.
     */
    public synchronized void handleFloor(final int[] floor) {

        if (floor == null || floor.length == 0) {
            log.e("Floor invalid");

            return;
        }

        if (participants.size() + 1 != floor.length) {
            log.e(String.format(
                Locale.US,
                "Floor length {%d} mismatch with number of participants in conference {%d}",
                floor.length,
                participants.size() + 1
            ));
            return;
        }

        final int sipId = myself.id;

        final Participant[] _participantsArray = new Participant[floor.length - 1];
        int j = 0;
        for (int _sipId : floor) {
            if (_sipId == sipId) {
                // myself
                continue;
            }

            final Participant _participant = participants.get(_sipId);
            if (_participant == null) {
                log.e("Floor contains an unknown participant id:" + _sipId);
                return;
            }

            _participantsArray[j++] = _participant;
        }

        participantsArray = _participantsArray;
        // The first remote id in floor order becomes the active speaker.
        activeSpeaker = _participantsArray.length == 0 ? null : _participantsArray[0];

        rtcc.bus.post(new FloorEvent(call, _participantsArray));
        rtcc.sendParticipantCallBack(_participantsArray);
    }

    /**
     * @param id            SIP ID
     * @param isMuted       Is muted
     * @param isDeafened    Is deafened
     * @param isAttended    Is attended
     * @param isDTXMute     DTX muted
     * @param isDTXDeafen   DTX deafened
     */
    public synchronized void handleParticipant(
        final int id,
        final boolean isMuted,
        final boolean isDeafened,
        final boolean isAttended,
        final boolean isDTXMute,
        final boolean isDTXDeafen,
        final boolean isSendingVideo
    ) {
        // Applies a flag update for a single participant, either myself or a known remote one;
        // unknown ids are ignored. Only when update() reports a change are the aggregates
        // recomputed, the event and callback sent, and the receiving-video state synced.
        final Participant _participant;
        if (myself.id() == id) {
            _participant = myself;

        } else {
            _participant = participants.get(id);
        }

        if (_participant == null) {
            return;
        }

        if (_participant.update(
            _participant.displayName,
            isMuted,
            isDeafened,
            isAttended,
            isDTXMute,
            isDTXDeafen,
            isSendingVideo
        )) {
            // Mute and deafen start from myself and AND in every remote participant. Video counts
            // only remote senders, since it feeds the receiving status.
            boolean isConfMuted = myself.isMuted;
            boolean isConfDeafened = myself.isDeafened;
            boolean isConfReceivingVideo = false;

            for (int i = 0; i < participants.size(); i++) {
                final Participant p = participants.valueAt(i);
                isConfMuted = isConfMuted && p.isMuted;
                isConfDeafened = isConfDeafened && p.isDeafened;

                if (p.isSendingVideo()) {
                    isConfReceivingVideo = true;
                }
            }

            this.isMuted = isConfMuted;
            this.isDeafened = isConfDeafened;

            rtcc.bus.post(new ParticipantEvent(call, _participant));

            rtcc.sendParticipantCallBack(new Participant[]{_participant});

            // Touches the video module only when the receiving state actually changes.
            if (call.videoModule.isReceiving() != isConfReceivingVideo) {
                call.videoModule.updateReceivingStatus(isConfReceivingVideo);
            }
        }
    }

    /**
     * Merges a full participant list. New remote entries are adopted and bound to this rtcc and
     * call, known ones are updated in place, and the entry matching myself updates the local
     * participant. Every entry seen gets keep set to true. A sweep then tears down and removes
     * each participant without that mark, drops its cached video frames, and clears keep on the
     * rest.
     */
    public synchronized void handleParticipants(int local, @Nullable Participant[] _participants) {
        // Take the local participant id on first update
        if (myself.id == -1) {
            myself.id = local;
        }

        if (_participants == null || _participants.length == 0) {
            return;
        }

        final int size = _participants.length;
        // Sized one smaller than the incoming list, because the entry for myself is not placed in
        // ps.
        final Participant[] ps = new Participant[size - 1];

        boolean isConfMuted = true;
        boolean isConfDeafened = true;
        boolean isConfReceivingVideo = false;
        int retainedIndex = 0;
        for (final Participant _participant : _participants) {

            final Participant participant = participants.get(_participant.id);
            if (participant == null) {
                if (_participant.id != myself.id) {
                    _participant.rtcc = rtcc;
                    _participant.call = call;
                    _participant.keep = true;
                    participants.append(_participant.id, _participant);

                    ps[retainedIndex++] = _participant;

                    isConfMuted = isConfMuted && _participant.isMuted;
                    isConfDeafened = isConfDeafened && _participant.isDeafened;

                    if (_participant.isSendingVideo()) {
                        isConfReceivingVideo = true;
                    }

                } else {
                    myself.updateMyself(_participant);

                    myself.keep = true;
                    isConfMuted = isConfMuted && myself.isMuted;
                    isConfDeafened = isConfDeafened && myself.isDeafened;
                }

            } else {
                participant.update(_participant);
                participant.keep = true;
                ps[retainedIndex++] = participant;

                isConfMuted = isConfMuted && participant.isMuted;
                isConfDeafened = isConfDeafened && participant.isDeafened;

                if (participant.isSendingVideo()) {
                    isConfReceivingVideo = true;
                }
            }
        }

        // i only advances when an entry is kept, because removing an entry leaves the next one at
        // the same index.
        for (int i = 0; i < participants.size(); ) {
            final Participant participant = participants.valueAt(i);
            if (!participant.keep) {
                log.d(
                    "Removing participant id:%d uid:%s",
                    participant.id,
                    participant.uid()
                );
                participant.teardown();
                participants.remove(participant.id);
                call.frameFetcher.videoFrameCache.remove(participant.id);

            } else {
                // Cleared so the next handleParticipants must mark this participant again to keep
                // it.
                participant.keep = false;
                i++;
            }
        }

        participantsArray = ps;
        activeSpeaker = ps.length == 0 ? null : ps[0];
        this.isMuted = isConfMuted;
        this.isDeafened = isConfDeafened;

        rtcc.bus.post(new ParticipantsEvent(call, ps));

        rtcc.sendParticipantCallBack(participantsArray);

        if (call.videoModule.isReceiving() != isConfReceivingVideo) {
            call.videoModule.updateReceivingStatus(isConfReceivingVideo);
        }
    }

    public void kickAll() {
        if (log.d()) {
            log.d("kickAll");
        }

        if (!ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        if (!Preconditions.enforceConferenceAdmin(log, this)) {
            return;
        }

        nativeInterface.control(Control.KICKALL);
    }

    public void mute(final boolean isMute) {
        if (log.d()) {
            log.d("mute(%b)", isMute);
        }

        if (!ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        if (!Preconditions.enforceConferenceAdmin(log, this)) {
            return;
        }

        if (isMuted == isMute) {
            if (isMute) {
                log.i("Conference is already [muted]");

            } else {
                log.i("Conference is not [muted]");
            }
        }

        if (isMute) {
            nativeInterface.control(Control.MUTEALL);

        } else {
            nativeInterface.control(Control.UNMUTEALL);
        }
    }

    public void passiveStreamsOnly(boolean isPassiveStreamsOnly) {
        if (log.d()) {
            log.d("passiveStreamsOnly(%b)", isPassiveStreamsOnly);
        }

        if (!ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        // The flag is stored only after every check has passed, right before the native call.
        this.isPassiveStreamsOnly = isPassiveStreamsOnly;
        nativeInterface.passiveStreamsOnly(isPassiveStreamsOnly);
    }

    /**
     * Unlike the other commands, this runs with no teardown, status or admin check.
     */
    public void setMirrorMode(boolean isActive) {
        if (log.d()) {
            log.d("setMirrorMode(%b)", isActive);
        }

        nativeInterface.setMirrorMode(isActive);
    }

    /**
     * Marks the module torn down, tears down recording and every remote participant, then empties
     * the map. participantsArray and myself are left as they are.
     */
    public void teardown() {
        isTeardown = true;

        recordingModule.teardown();

        for (int i = 0; i < participants.size(); i++) {
            participants.valueAt(i).teardown();
        }
        participants.clear();

        if (activeSpeaker != null) {
            activeSpeaker = null;
        }
    }

    public void unlockActiveSpeaker() {
        if (log.d()) {
            log.d("unlockActiveSpeaker");
        }

        if (!ensureNotTeardown()) {
            return;
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }

        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        if (!Preconditions.enforceConferenceAdmin(log, this)) {
            return;
        }

        nativeInterface.control(Control.UNLOCK_SPEAKER);
    }

    @Nullable
    public Participant activeSpeaker() {
        return activeSpeaker;
    }

    public boolean isDeafened() {
        return isDeafened;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isPassiveStreamsOnly() {
        return isPassiveStreamsOnly;
    }

    @NonNull
    public Participant myself() {
        return myself;
    }

    @Nullable
    public Participant participant(int sipId) {
        return participants.get(sipId);
    }

    @NonNull
    public Participant[] participants() {
        return participantsArray;
    }

    @NonNull
    public RecordingModule recording() {
        return recordingModule;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }
}
