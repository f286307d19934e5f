/*
 * Registers this device as an agent: run fetches the Firebase messaging token, and on success the
 * default environment is overridden with the config's environment before a registration request is
 * sent to the agent API. The flag given at creation decides whether the old or new registration
 * format is used. Each asynchronous callback is ignored unless the step is still active, and the
 * outcome is shown as a toast before the step succeeds or fails. Binding saves the current default
 * environment and unbinding restores it, so the override lasts only while the step is bound.
 */
package com.lanmezo.universal.scenario.steps;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.RegisterCallback;
import com.lanmezo.universal.agent.registration.NewRegistrationMapperKt;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.agent.registration.RegistrationRequest;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.Lazy;

import net.midanex.sdk.util.OldLogger;

public class AgentRegistrationStep extends Step implements
        OnSuccessListener<String>,
        RegisterCallback,
        OnFailureListener {

    private static final OldLogger logger = OldLogger.get("AgentRegistrationStep");

    private final Context context = Universal.context();
    private final String temporaryToken;
    private final Config config;
    /**
     * Captured in onBind and written back in onUnbind.
     */
    private Environment environmentToRestore;
    private final Lazy<Environment> defaultEnvironment;
    private final boolean startWithOldLogin;

    private AgentRegistrationStep(@NonNull String temporaryToken, @NonNull Config config, boolean startWithOldLogin) {
        this.config = config;
        this.temporaryToken = temporaryToken;
        defaultEnvironment = Universal.settings().defaultEnvironment();
        this.startWithOldLogin = startWithOldLogin;
    }


    public static AgentRegistrationStep with(@NonNull String temporaryToken, boolean startWithOldLogin) {
        // Uses a new default Config, so the environment override comes from Config's defaults.
        return with(temporaryToken, new Config(), startWithOldLogin);
    }

    public static AgentRegistrationStep with(@NonNull String temporaryToken, @NonNull Config config, boolean startWithOldLogin) {
        return new AgentRegistrationStep(temporaryToken, config, startWithOldLogin);
    }

    @Override
    public void run() {
        // Both listeners are this step; the result is handled in onSuccess or onFailure.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this)
                .addOnFailureListener(this);
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // A late callback after the step is interrupted or finished shows nothing and does not
        // change state.
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_fcm_token_error, Toast.LENGTH_LONG).show();
        failure();
    }

    @Override
    public void onSuccess(String fcmToken) {
        if (!is(State.ACTIVE)) {
            return;
        }
        logger.i("Override default environment to [%s]", config.environment());
        // Must happen before registering so the request is sent against the configured
        // environment.
        defaultEnvironment.set(config.environment());

        // The old format is built from the temporary and messaging tokens; the new one also takes
        // the app's google_app_id string resource.
        RegistrationRequest registrationRequest = startWithOldLogin
                ? new OldRegistration.Builder(context)
                .temporaryToken(temporaryToken)
                .fcmToken(fcmToken)
                .build()
                : NewRegistrationMapperKt.createNewRegistrationRequest(temporaryToken, fcmToken, context.getString(R.string.google_app_id));

        Universal.agent().register(registrationRequest, this, startWithOldLogin);
    }

    @Override
    public void onRegisterError(@NonNull RegisterCallback.Error error) {
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_registration_error, Toast.LENGTH_LONG).show();
        failure();
    }

    @Override
    public void onRegisterSuccess(@NonNull RegisterCallback.Success success) {
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_registration_success, Toast.LENGTH_LONG).show();
        success();
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    /**
     * The value read here is what onUnbind restores, so onBind has to run before onSuccess
     * overrides it.
     */
    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
        environmentToRestore = defaultEnvironment.get();
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
        defaultEnvironment.set(environmentToRestore);
    }
}
