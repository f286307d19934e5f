/*
 * Chooses and runs the recording behaviour for a call step. The static factory returns a working
 * plugin only when the session's use case asks for recording, the local role is HOST and an agent
 * is present that may record. In every other case it returns a plugin that does nothing. The
 * working plugin registers for events in onBind and asks the agent to create a recording when a
 * conference call turns ACTIVE. It keeps the returned entity and then either starts conference
 * recording itself or leaves the result on CallStep statics for a later start. Later recording
 * events and call end go to the agent, keyed by the session's case report id.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.CreateRecordingCallback;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.agent.recording.RecordingV3Entity;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Call;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.StatusEvent;

abstract class CallRecordingPlugin {

    @NonNull
    public static CallRecordingPlugin create(@NonNull CallStep step) {
        final Agent agent = Universal.agent().get();
        // A null agent counts as unable to record, so a session with no agent always gets the
        // no-op plugin.
        final boolean canRecord = agent != null && agent.recording();
        final Session session = step.session();
        final Config config = session.config();
        // A missing config leaves role null, which never equals HOST, so such sessions also fall
        // to the no-op branch.
        final Session.Role role = config != null ? config.role() : null;
        final Usecase.Recording recording = session.usecase.recording();
        final boolean shouldRecord = recording != null;
        final boolean isHostRecording = shouldRecord && role == Session.Role.HOST && canRecord;

        // In the true branch recording is known to be non-null, because isHostRecording includes
        // shouldRecord.
        return isHostRecording
                ? new RealCallRecordingPlugin(step, recording.autoStart())
                : new NoopCallRecordingPlugin();
    }

    public abstract void onBind(@NonNull Scenario scenario);

    public abstract void onUnbind();

    public static class NoopCallRecordingPlugin extends CallRecordingPlugin {

        @Override
        public void onBind(@NonNull Scenario scenario) {
            // NOOP
        }

        @Override
        public void onUnbind() {
            // NOOP
        }

    }

    public static class RealCallRecordingPlugin extends CallRecordingPlugin implements CreateRecordingCallback {
        @NonNull
        private final CallStep step;
        /**
         * Taken from the use case at creation: true starts conference recording as soon as the
         * entity arrives, false hands it to CallStep for a later start.
         */
        private final boolean autoStart;
        @Nullable
        private RecordingV3Entity recording;

        private RealCallRecordingPlugin(@NonNull CallStep step, boolean autoStart) {
            this.step = step;
            this.autoStart = autoStart;
        }

        @Event
        public void onCallStatusEvent(@NonNull StatusEvent event) {
            if (!event.call().isConference()) return;
            switch (event.status()) {
                case ACTIVE:
                    Universal.agent().createRecording(step.session(), this);
                    break;
                case ENDED:
                    // A call that ends before creation succeeded, or whose result was dropped,
                    // sends no stop to the agent.
                    if (recording != null)
                        Universal.agent().stopRecording(step.session().caseReportId());
                    break;
            }
        }

        @Override
        public void onCreateRecordingSuccess(@NonNull CreateRecordingCallback.Success success) {
            final Call call = CallAccessor.current();
            // Creation answers asynchronously; if the call ended or the step left ACTIVE in the
            // meantime, the result is dropped and recording stays null.
            final boolean callActive = call != null && call.status() == Call.Status.ACTIVE;
            final boolean active = step.is(Step.State.ACTIVE);
            if (!callActive || !active) return;
            recording = success.recording();
            final RecordingModule.Mode mode = RecordingModule.Mode.getMode(success.recording().getMode());
            if (autoStart)
                call.conference().recording().start(success.recording().getUrl(), mode);
            else {
                // These are static fields shared through CallStep, so a later success overwrites
                // an earlier one.
                CallStep.success = success;
                CallStep.mode = mode;
            }
        }

        @Override
        public void onCreateRecordingError(@NonNull CreateRecordingCallback.Error error) {
        }

        @Event
        public void onRecordingEvent(@NonNull RecordingEvent event) {
            // The agent is told recording started only when an entity was kept here and the SDK
            // reports recording as running.
            if (recording == null || !event.isRecording()) return;
            Universal.agent().startRecording(step.session().caseReportId());
        }

        @Override
        public void onBind(@NonNull Scenario scenario) {
            // The @Event methods receive nothing until this registration is done.
            Universal.register(this);
        }

        @Override
        public void onUnbind() {
            Universal.unregister(this);
        }

    }

}
