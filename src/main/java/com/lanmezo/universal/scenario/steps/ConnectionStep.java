/*
 * Connects the local user to the Rtcc service and, once the user is connected and registered,
 * moves the scenario to the call step that matches the role and call distribution. run starts an
 * AR availability check and binds the scenario service. onServiceConnected then builds a
 * User.Builder by role and distribution, applies network and translation options and calls
 * rtcc.connect. Registration and status events both lead to onUserConnected, which waits until the
 * status is CONNECTED and the user is REGISTERED. It then either sends a decline and interrupts,
 * or records the connection and succeeds with the next step. Failures and a missing next step go
 * through interrupt, which disconnects or fails the step.
 */
package com.lanmezo.universal.scenario.steps;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.ProviderCustomization;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.util.List;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.util.Utils;

public class ConnectionStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    /**
     * Static, so it outlives this step; when set, the step sends a decline message once connected
     * and registered, and interrupts instead of proceeding. interrupt resets it to false.
     */
    public static boolean declined = false;

    public ConnectionStep(@NonNull Session session) {
        this.session = session;
    }

    /**
     * Whenever a user gets created, default base values are taken from the current Session
     */
    @NonNull
    private <U extends User.Builder<?, ?>> U configureUserWithDefaultValues(U userBuilder, Session session, @NonNull Context context) {
        final String hap = session.hap();
        final String displayName = createDisplayName(session, context);


        userBuilder.hap(hap);
        userBuilder.displayName(displayName);

        // This changes the shared session config: an empty suffix is replaced once by
        // Utils.safeSuffix(null), so later users built from the same session reuse that value.
        if (TextUtils.isEmpty(session.config.suffix())) {
            session.config.suffix(Utils.safeSuffix(null));
        }
        String suffix = session.config.suffix();

        // Only external and six-digit builders take the suffix; internal builders get just hap and
        // display name.
        if (userBuilder instanceof User.External.Builder) {
            ((User.External.Builder) userBuilder).suffix(suffix);
        }
        else if (userBuilder instanceof User.SixDigits.Builder) {
            ((User.SixDigits.Builder) userBuilder).suffix(suffix);
        }

        return userBuilder;
    }

    private String createDisplayName(@NonNull Session session, @NonNull Context context) {
        Session sessionInstance = session;
        // A host with an agent uses the agent's name and returns before patchDisplayName, so no
        // display-name report is made for that host.
        if (sessionInstance.config.role() == Session.Role.HOST) {
            Agent agent = Universal.agent().get();
            if (agent != null) {
                return agent.name();
            }
        }

        // Reports the display-name choice to the case report; patchDisplayName reads
        // Session.get(), not the session passed here.
        patchDisplayName();

        // The order is configured display name, then the session reference, then an empty name for
        // CODE distribution, else the device name. For example, no display name, an empty
        // reference and CODE give "".
        if (sessionInstance.config.displayName() != null) {
            return sessionInstance.config.displayName();
        } else {
            String ownerRef = sessionInstance.reference();
            if (!TextUtils.isEmpty(ownerRef)) {
                return ownerRef;
            } else {
                if (session.usecase.callDistribution() == Usecase.CallDistribution.CODE) {
                    return "";
                }
                return ContextExtensionsKt.deviceName(context);
            }
        }
    }

    @NonNull
    private User.External.Builder createExternalUser(
            @NonNull Session session,
            @NonNull Context context
    ) {
        User.External.Builder external = User.external(session.appId(), session.uid());
        return configureUserWithDefaultValues(external, session, context);
    }

    @NonNull
    private User.Internal.Builder createInternalUser(
            @NonNull Session session,
            @NonNull Context context
    ) {
        // Internal users authenticate with the Rtcc token, so the session uid travels separately
        // in the builder extras under "uid".
        User.Internal.Builder internal = User.internal(session.appId(), session.rtccToken());
        internal.extras().putString("uid", session.uid());
        configureUserWithDefaultValues(internal, session, context);
        return internal;
    }

    @NonNull
    private User.SixDigits.Builder createSixDigitsUser(
            @NonNull Session session,
            @NonNull Context context
    ) {
        User.SixDigits.Builder sixDigits = User.sixDigits(session.appId(), session.config.pin());
        return configureUserWithDefaultValues(sixDigits, session, context);
    }

    @NonNull
    private User.Builder<?, ?> createUser(@NonNull Session session, @NonNull Context context) {
        final Usecase.CallDistribution plumbing = session.usecase.callDistribution();
        // The NullPointerException is caught by onServiceConnected, which then interrupts the
        // step.
        if (plumbing == null) {
            throw new NullPointerException("Call Distribution is null");
        }
        final Session.Role role = session.config.role();
        // Attendees are always external, whatever the distribution.
        if (role == Session.Role.ATTENDEE) {
            return createExternalUser(session, context);
        }
        // Examples: HOST with CODE gives an internal user, GUEST with CODE gives a six-digit user
        // built from the config pin, and any non-attendee role with ACD gives an external user.
        switch (plumbing) {
            case DIRECT:
                return role == Session.Role.HOST
                        ? createInternalUser(session, context)
                        : createExternalUser(session, context);
            case CODE:
                return role == Session.Role.HOST
                        ? createInternalUser(session, context)
                        : createSixDigitsUser(session, context);
            case ACD:
                return createExternalUser(session, context);
            default:
                // AssertionError is an Error, not an Exception, so it propagates past the catch in
                // onServiceConnected.
                throw new AssertionError("Invalid configuration mode to create a user: " + plumbing);
        }
    }

    /**
     * Returns the parsed value of the first entry named console_ssl_plugin; a null list or no such
     * entry gives false.
     */
    private boolean findConsoleSslPlugin(List<ProviderCustomization> customizations) {
        if (customizations != null) {
            for (ProviderCustomization cust : customizations) {
                if (cust.name().equals("console_ssl_plugin")) {
                    return parseCustomBoolean(cust.value());
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as findConsoleSslPlugin, for the key rtcc_localudp_disabled.
     */
    private boolean findLocalUdpDisabled(List<ProviderCustomization> customizations) {
        if (customizations != null) {
            for (ProviderCustomization cust : customizations) {
                if (cust.name().equals("rtcc_localudp_disabled")) {
                    return parseCustomBoolean(cust.value());
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as findConsoleSslPlugin, for the key rtcc_usapturn_disabled.
     */
    private boolean findUsapTurnDisabled(List<ProviderCustomization> customizations) {
        if (customizations != null) {
            for (ProviderCustomization cust : customizations) {
                if (cust.name().equals("rtcc_usapturn_disabled")) {
                    return parseCustomBoolean(cust.value());
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the distribution is missing, a guest distribution is unknown or a host
     * distribution is not CODE; the caller then interrupts the step.
     */
    private Step nextStep() {
        final Session session = this.session;
        Session.Role role = session.config.role();
        Usecase.CallDistribution plumbing = session.usecase.callDistribution();
        if(plumbing == null) return null;
        switch (role) {
            case HOST:
                switch (plumbing) {
                    case CODE:
                        return HostPincodeCallStep.with(session);
                    default:
                        // Hosts only support the CODE distribution here
                        Universal.logger().e("Unsupported distribution: " + plumbing + " ~ " + session.config.role());
                        return null;
                }
            case GUEST:
                switch (plumbing) {
                    case DIRECT:
                        return DirectCallStep.with(session);
                    case CODE:
                        return GuestPincodeCallStep.with(session);
                    case ACD:
                        return AcdCallStep.with(session);
                    default:
                        return null;
                }
            case ATTENDEE:
                // Attendees go to AttendeeCallStep for every non-null distribution.
                return AttendeeCallStep.with(session);
        }

        return null;
    }

    /**
     * Both event handlers call this method; synchronized runs one call at a time, and the ACTIVE
     * check makes it do nothing once the step is no longer active.
     */
    private synchronized void onUserConnected() {
        if (!is(State.ACTIVE)) return;
        final Rtcc rtcc = Rtcc.instance();
        final User user = rtcc.user();
        Rtcc.Status status = rtcc.status();
        // Status and registration can arrive in either order; the earlier event returns here and
        // the later one passes this check.
        if (status != Rtcc.Status.CONNECTED || user == null || user.status() != User.Status.REGISTERED) {
            Universal.logger().d("Wait for full CONNECTED/REGISTERED rtcc: %s user: %s", status, user != null ? user.status() : null);
            return;
        }
        if (declined) {
            String uid = session.config.uid();
            // The recipient uid comes from the config uid, falling back to the guest-ready uid.
            if (uid == null && session.config.guestReady() != null && session.config.guestReady().guestUid() != null) {
                uid = session.config.guestReady().guestUid();
            }

            // Fall back to a placeholder recipient when no uid is known
            if (uid == null) {
                uid = "recipent";
            }

            // The decline goes out over the data channel before interrupt, which disconnects
            // because the status is CONNECTED here and also clears declined.
            Rtcc.instance().dataChannel().send("@M2M_DECLINE@".getBytes(), 0, uid);
            interrupt();
            return;
        }
        // The dead-party timeout and the case report connection are applied only when the step is
        // going to proceed.
        rtcc.utils().setDeadPartyTimeout(session.config.deadPartyTimeout());

        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onConnected(session, user);

        Step nextStep = nextStep();

        if(nextStep == null) {
            // The status is CONNECTED at this point, so interrupt disconnects instead of failing
            // at once.
            interrupt();
            return;
        }

        success(nextStep);
    }

    private boolean parseCustomBoolean(String customValue) {
        if (customValue == null) {
            return false;
        }
        // Accepts "1" or any casing of "true" after trimming; for example " TRUE " gives true,
        // while "yes" and "0" give false.
        return "1".equals(customValue.trim()) || Boolean.parseBoolean(customValue.trim());
    }

    private void patchDisplayName(){
        Session session = Session.get();
        final String mode = session.config.displayNameMode();
        final String display = session.config.displayName();
        // With a null mode nothing is reported. "optional" with a null or empty name reports
        // skipped; any other mode, or any non-empty name, reports set.
        if(mode != null) {
            if (mode.equals("optional") && (display == null || display.isEmpty())) {
                CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onDisplayNameSkipped(session);
            }
            else {
                CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onDisplayNameSet(session);
            }
        }
    }

    @Override
    public void interrupt() {
        // The static decline flag is cleared first, so one decline affects only the current
        // connection attempt.
        declined = false;
        final Rtcc rtcc = Rtcc.instance();
        // Every live state listed here is handled by disconnecting and letting later events
        // finish; only IDLE unbinds and fails straight away, and statuses not listed do nothing.
        switch (rtcc.status()) {
            case NETWORK_LOST:
            case CONNECTED:
                rtcc.disconnect();
                break;
            case IDLE:
                this.unbindService();
                this.failure();
                break;
            case CONNECTING:
                rtcc.disconnect();
                break;
            case DISCONNECTING:
                rtcc.disconnect();
                break;
        }
    }

    @Event
    public void onRegistrationEvent(RegistrationEvent event) {
        if (event.status() == User.Status.REGISTERED) {
            onUserConnected();
        }
    }

    @Event
    public void onRtccError(@NonNull Rtcc.Error error) {
        // DISCONNECTED gets no toast. The three listed errors disconnect if Rtcc is not idle and
        // interrupt otherwise; any other error only shows a toast.
        if (error != Rtcc.Error.DISCONNECTED) {
            toastConnectionError(error);
        }
        switch (error) {
            case BAD_CREDENTIALS:
            case NETWORK_ERROR:
            case DISCONNECTED:
                if (Rtcc.instance().status() != Rtcc.Status.IDLE) {
                    Rtcc.instance().disconnect();
                } else {
                    interrupt();
                }
                break;
        }
    }

    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        // Only CONNECTED matters; onUserConnected still waits if registration has not arrived yet.
        switch (status) {
            case CONNECTED:
                onUserConnected();
                break;
        }
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);

        // When no network is expected, the step interrupts before any user is built.
        if(!this.networkExpected()){
            interrupt();
            return;
        }

        final Rtcc rtcc = Rtcc.instance();
        User.Builder<?, ?> userBuilder = null;
        try {
            final Session.Role role = session.config.role();
            userBuilder = createUser(session, Universal.context());
            // Guests and attendees take their network flags from the use case; hosts take them
            // from the agent's provider customizations.
            if(role == Session.Role.ATTENDEE || role == Session.Role.GUEST) {
                userBuilder.rtccLocalUdpDisabled(session.usecase.localUdp());
                userBuilder.rtccUsapTurnDisabled(session.usecase.usapTurn());

                userBuilder.rtccAttendeeSslPlugin(session.usecase.sslPlugin());
            }else{
                final boolean usapTurnDisabled = findUsapTurnDisabled(Universal.agent().providerCustomizations());
                final boolean localUdpDisabled = findLocalUdpDisabled(Universal.agent().providerCustomizations());
                final boolean consoleSsl = findConsoleSslPlugin(Universal.agent().providerCustomizations());

                userBuilder.rtccLocalUdpDisabled(localUdpDisabled);
                userBuilder.rtccUsapTurnDisabled(usapTurnDisabled);

                userBuilder.rtccAttendeeSslPlugin(consoleSsl);
            }

            userBuilder.rtccAdvancedAnnotations(session.usecase.useAdvancedAnnotations);
            userBuilder.rtccEnvironment(session.environment().getEnvironmentPlatform());

            final LiveTranslationAPI liveTranslationAPI = SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI();
            // The selected language's tag is preferred, with the API's default language as the
            // fallback.
            final Language selectedLanguage = liveTranslationAPI.getSelectedLanguage();
            if(selectedLanguage != null)
                userBuilder.liveTranslationLanguage(selectedLanguage.getTag());
            else
                userBuilder.liveTranslationLanguage(liveTranslationAPI.getDefaultLanguage());

            // The result of connecting arrives later through the status, registration and error
            // events above.
            rtcc.connect(userBuilder, session.rtccJwt);
        } catch (Exception e) {
            e.printStackTrace();
            Universal.logger().e("Unable to connect this user: " + userBuilder);
            interrupt();
        }
    }

    @Override
    public void run() {
            // The AR check is started before the service is bound; onServiceConnected continues
            // the flow.
            Universal.ar().checkArCoreAvailability();
        bindService();
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        // Registering is what delivers the registration, status and error events to this step.
        Universal.register(this);
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    @NonNull
    public Session session() {
        return session;
    }

}
