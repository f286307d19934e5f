/*
 * Binds a call's Config to its Usecase and, when constructed, derives from them the per-call
 * RemoteState and CallParameters. Most accessors delegate to the Config, or pick the Usecase user
 * and button bar that match the local role. The static get() reads the current session from the
 * active scenario step, so a Session is only reachable that way while a step carrying one is
 * current.
 */
package com.lanmezo.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.ConfigUtilsKt;

import net.midanex.sdk.VideoModule;

public class Session {
    /**
     * Only the Reference constructor sets this, from the reference's provider; otherwise it stays
     * null.
     */
    public String rtccJwt = null;
    @NonNull public final Config config;
    @NonNull public final Usecase usecase;
    @NonNull public final RemoteState remoteState;
    @NonNull public final CallParameters parameters;

    public Session(@NonNull Config config, Reference reference) {
        // The config is updated from the reference first, because the remote state and call
        // parameters below are built from this updated copy.
        this.config = ConfigUtilsKt.updateFromReference(config, reference);
        this.usecase = Usecase.from(reference, config);
        this.remoteState = initialRemoteState(this.config, this.usecase);
        this.parameters = initialCallParameters(this.config, this.usecase);
        this.rtccJwt = reference.provider.rtccJwtAuth;
    }

    public Session(@NonNull Config config, @NonNull Usecase usecase) {
        this.config = config;
        this.usecase = usecase;
        this.remoteState = initialRemoteState(config, this.usecase);
        this.parameters = initialCallParameters(config, this.usecase);
    }

    @Nullable
    public String appId() {
        return config.appId();
    }

    @Nullable
    public CallButton[] buttonsLocal() {
        // Maps the local role to its button bar: HOST uses LOCAL, GUEST uses MOBILE, ATTENDEE uses
        // ATTENDEE.
        switch (config.role()) {
            case HOST:
                return usecase.buttons(Usecase.Bar.Role.LOCAL);
            case GUEST:
                return usecase.buttons(Usecase.Bar.Role.MOBILE);
            case ATTENDEE:
                return usecase.buttons(Usecase.Bar.Role.ATTENDEE);
            default:
                return null;
        }
    }

    @Nullable
    public CallButton[] buttonsRemote() {
        // Only a host gets a second bar for the remote side; guests and attendees get null.
        switch (config.role()) {
            case HOST:
                return usecase.buttons(Usecase.Bar.Role.REMOTE);
            default:
                return null;
        }
    }

    @Nullable
    public String caseReportId() {
        return config.caseReportId();
    }

    public Config config() {
        return config;
    }

    @NonNull
    public Environment environment() {
        return config.environment();
    }

    @Nullable
    public String hap() {
        return config.hap();
    }

    @Nullable
    public Boolean mute() {
        return usecase.user(config).muted;
    }

    @Nullable
    public String reference() {
        return config.reference();
    }

    public boolean reportChatContent() {
        return config.reportChatContent();
    }

    public boolean requiresMvs() {
        // Counts as required whenever the use case defines any recording configuration.
        return usecase.recording() != null;
    }

    @Nullable
    public String rtccToken() {
        GuestReady ready = config.guestReady();
        return (ready != null) ? ready.rtccToken() : null;
    }

    @Nullable
    public String uid() {
        // Guests in ACD distribution always report the fixed id acd_external, ahead of any uid
        // from the config; a host with an agent reports the agent's login instead, and everyone
        // else falls back to the config uid.
        if (config.role() == Role.GUEST && usecase.callDistribution() == Usecase.CallDistribution.ACD) {
            return "acd_external";
        }
        if (config.role() == Role.HOST) {
            Agent agent = Universal.agent().get();
            if (agent != null) {
                return agent.login();
            }
        }
        return config.uid();
    }

    @Nullable
    public Usecase.VideoCapture videoCapture() {
        return usecase.user(config).videoCapture;
    }

    @NonNull
    public Usecase.VideoProfile videoProfile() {
        // Falls back to MD when the current user's profile leaves it unset.
        Usecase.VideoProfile fallback = Usecase.VideoProfile.MD;
        Usecase.VideoProfile profile = usecase.user(config).videoProfile;
        return (profile != null) ? profile : fallback;
    }

    @Nullable
    public Boolean videoOutStartup() {
        return usecase.user(config).camera;
    }

    @NonNull
    private static CallParameters initialCallParameters(@NonNull Config config, @NonNull Usecase usecase) {
        CallParameters parameters = new CallParameters();
        // Only allowUsbCamera is derived from the use case; every other parameter keeps its
        // default.
        parameters.allowUsbCamera = usecase.isUsbCameraAllowed(config);
        return parameters;
    }

    @NonNull
    private static RemoteState initialRemoteState(@NonNull Config config, @NonNull Usecase usecase) {
        RemoteState remoteState = new RemoteState();

        Usecase.User user;
        // The remote party is the opposite side: a host sees the use case's guest and a guest sees
        // its agent, while attendees get an untouched default state.
        switch (config.role()) {
            case HOST:
                user = usecase.guest();
                break;
            case GUEST:
                user = usecase.agent();
                break;
            default:
                return remoteState;
        }

        VideoModule.CameraSource source = null;
        Usecase.VideoCapture capture = user != null ? user.videoCapture : null;

        if (capture != null) {
            // FRONT maps to the FRONT camera and REAR to BACK; any other capture value, or a
            // missing user, leaves the remote state's default camera source.
            switch (capture) {
                case FRONT:
                    source = VideoModule.CameraSource.FRONT;
                    break;
                case REAR:
                    source = VideoModule.CameraSource.BACK;
                    break;
                default:
                    break;
            }
        }

        if (source != null) {
            remoteState.cameraSource(source);
        }

        return remoteState;
    }

    @Nullable
    public static Session get() {
        // Returns null when there is no scenario, no step, or a step that does not carry a
        // session.
        Scenario scenario = Universal.scenario().get();
        Step step = scenario != null ? scenario.step() : null;
        if (step instanceof Step.WithSession) {
            return ((Step.WithSession) step).session();
        } else {
            return null;
        }
    }

    public enum Role {
        HOST,
        GUEST,
        ATTENDEE
    }
}
