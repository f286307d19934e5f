/*
 * Optional scenario step between reference fetch and permissions. nextStep decides from the config
 * and the live translation API whether anything must be asked. When something must be asked, run()
 * posts one request object on the event bus. onDisplayNameResultEvent accepts only the result that
 * carries that same object. Registration with the event bus follows bind and unbind. Either way
 * the scenario goes on with the permissions step.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.universal.ReferenceComponent;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.displayname.DisplayNameResultEvent;
import com.lanmezo.universal.model.DisplayMode;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

/**
 * Asks the guest for a display name and, with live translation, the spoken language. The answer
 * (set on the config and the live translation API by the UI) comes back as a
 * {@link DisplayNameResultEvent}.
 */
public class DisplayNameStep extends Step implements Step.WithSession {

    /**
     * Kept so the permissions step can be built from the same session once the result arrives.
     */
    @NonNull
    private final Session session;

    /**
     * Built once in nextStep. Its identity is what matches a result event to this step.
     */
    @NonNull
    private final DisplayNameAndLiveTranslation request;

    private DisplayNameStep(@NonNull Session session, @NonNull DisplayNameAndLiveTranslation request) {
        this.session = session;
        this.request = request;
    }

    /**
     * Skips the step when neither a name nor a language has to be asked for.
     */
    @NonNull
    public static Step nextStep(@NonNull Session session) {
        final String mode = session.config.displayNameMode();
        // A null mode or the None mode means no name prompt. For example, a mode equal to
        // DisplayMode.None's value gives askName false.
        final boolean askName = mode != null && !DisplayMode.None.INSTANCE.getValue().equals(mode);
        final LiveTranslationAPI liveTranslationAPI = liveTranslationAPI();
        // All four conditions must hold. An enabled API that need not confirm the language, or
        // that has no language list, asks nothing.
        final boolean askLanguage = liveTranslationAPI != null
                && liveTranslationAPI.getEnabled()
                && liveTranslationAPI.getShouldConfirmLanguage()
                && liveTranslationAPI.getLanguages() != null;
        // Skipping returns the permissions step directly, so the scenario never runs a step that
        // has nothing to show.
        if (!askName && !askLanguage) {
            return PermissionsStep.nextStep(session);
        }
        // Language fields are null when askLanguage is false, so the UI gets only the current
        // display name to edit.
        return new DisplayNameStep(session, new DisplayNameAndLiveTranslation(
                session.config.displayName(),
                askLanguage ? liveTranslationAPI.getInitialSelectedLanguage() : null,
                askLanguage ? liveTranslationAPI.getLanguages() : null,
                askLanguage));
    }

    @Nullable
    private static LiveTranslationAPI liveTranslationAPI() {
        // No reference component yet means no live translation, and the language prompt is then
        // skipped.
        final ReferenceComponent component = SDKInjector.getSdkInjector().getReferenceComponent();
        return component != null ? component.getLiveTranslationAPI() : null;
    }

    @Event
    public void onDisplayNameResultEvent(@NonNull DisplayNameResultEvent event) {
        // Reference comparison, not equals: results for any other request, including one from an
        // earlier step, are ignored.
        if (event.displayName() != request) {
            return;
        }
        Universal.logger().i("Display name set");
        success(PermissionsStep.nextStep(session));
    }

    @Override
    public void run() {
        // The service is bound first so the result event can be received after the request is
        // posted.
        bindService();
        Rtcc.instance().bus().post(new DisplayNameRequestEvent(request));
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        // Registering on bind lets the @Event method receive DisplayNameResultEvent. Unbinding
        // removes it, so a step that has ended gets no further results.
        Universal.register(this);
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
