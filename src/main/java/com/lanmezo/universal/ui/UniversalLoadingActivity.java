/*
 * Runs the Android screen shown while a call scenario is loading: it shows the ACD queue position
 * or estimated wait, a consent dialog and a display-name prompt, and closes itself once a call
 * ends, a report arrives or the scenario stops loading. onCreate inflates the views and starts a
 * one-minute no-call timer. onStart registers the activity with Universal and re-checks the
 * scenario and consent; onStop unregisters it and may interrupt the scenario. The @Event handlers
 * cancel the timers and refresh the text as ACD, call and scenario events arrive. The
 * finishAndIgnoreRtcc flag, set before the activity closes itself, tells onStop to leave the
 * scenario alone.
 */
package com.lanmezo.universal.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;

import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.pratik.dialog.UniversalRichDialogFragment;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.AcdCallStep;
import com.lanmezo.universal.scenario.steps.AcdHttpCallStep;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.StatusEvent;

public class UniversalLoadingActivity extends AppCompatActivity {
    private Button cancelAcd;
    /**
     * Set by finishAndIgnoreRtcc() before the activity closes itself (recents launch, scenario not
     * loading, call ended, call report, no-call timeout), so onStop returns early instead of
     * interrupting the scenario.
     */
    private boolean finishAndIgnoreRtcc;
    private KeyguardManager keyguardManager;
    @Nullable
    private LinearLayout load;
    @Nullable
    private TextView message;
    @Nullable
    private View progress;
    @Nullable
    private TextView title;
    @Nullable
    private UniversalDisplayName universalDisplayName;

    @Nullable
    private DialogFragment consentDialog;
    /**
     * One-minute no-call timer built in onCreate; cancelTimeout() stops it on ACD events, an
     * active call, finish() and onDestroy().
     */
    CountDownTimer timeOutCountdownTimer = null ;


    @Nullable
    public static Intent intent(@NonNull Context context) {
        // The activity class is read from manifest metadata under this key, so the metadata can
        // name a different activity; null comes back when no class is found there.
        Class<?> mainActivityClass = Utils.extractActivityClassFromMetaData(context, "com.lanmezo.universal.LoadingActivity");
        if (mainActivityClass != null) {
            Intent intent = new Intent(context, mainActivityClass);
            // NEW_TASK lets a non-Activity context start it; SINGLE_TOP reuses an instance already
            // on top instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
        return null;
    }

    public static void start(@NonNull Context context) {
        if (!Feature.LOADING_ACTIVITY.isEnabled(context))
            return;
        Intent intent = intent(context);
        // resolveActivity guards against starting a class that is not declared in the manifest,
        // which would throw ActivityNotFoundException.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            // The fade transition is used only when the metadata points at this class; any other
            // activity starts with the default animation.
            if (intent.getComponent().getClassName().equals(UniversalLoadingActivity.class.getName())) {
                ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
                context.startActivity(intent, transition.toBundle());
            } else
                context.startActivity(intent);
        }
    }

    /**
     * Synchronized on the activity so accept and refuse cannot interleave; a non-pending status is
     * only logged, and the status is still overwritten before the result is posted on the Rtcc
     * bus.
     */
    private synchronized void acceptConsent(Reference.UseCase.Consent consent) {
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE)
            Universal.logger().w("Consent already accepted or refused!");
        consent.status = Reference.UseCase.Consent.Status.Accepted.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
    }

    private void cancelAcd() {
        Scenario scenario = Universal.scenario().get();
        final Step step = scenario != null ? scenario.step() : null;
        // Only an AcdCallStep can be cancelled here; any other step, or no scenario, makes the
        // button do nothing, and the cancel call runs on a new thread rather than the click
        // thread.
        if (step instanceof AcdCallStep) {
            Thread thread = new Thread(() -> {
                ((AcdCallStep) step).cancelAcd();
            });
            thread.start();
        }
    }

    private void cancelTimeout() {
        if(timeOutCountdownTimer!= null ) {
            timeOutCountdownTimer.cancel();
        }
    }

    /**
     * The dialog is shown only when a session exists, its guest consent is non-null and pending,
     * and the config does not ignore consent; every other case dismisses any dialog already open.
     */
    private void checkForConsent() {
        Session session = Session.get();
        if (session == null) {
            dismissConsentDialog();
            return;
        }
        Reference.UseCase.Consent consent = session.usecase.guest().consent;
        boolean ignoreConsent = session.config.ignoreConsent();
        if (consent == null || !consent.isPending() || ignoreConsent) {
            dismissConsentDialog();
            return;
        }
        showConsentDialog(consent);
    }

    private void dismissConsentDialog() {
        if (consentDialog != null) {
            consentDialog.dismiss();
            consentDialog = null;
        }
    }

    @Override
    public void finish() {
        // Several paths (timers, events, finishAndIgnoreRtcc) can call finish(), so super.finish()
        // runs once, while the timer cancel and fade transition are applied on every call.
        if (!isFinishing())
            super.finish();
        cancelTimeout();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishAndIgnoreRtcc() {
        finishAndIgnoreRtcc = true;
        dismissConsentDialog();
        finish();
    }

    /**
     * @return true if finishAndIgnoreRtcc() has been called.
     */
    private boolean finishIfUniversalIsNotLoading() {
        // callOutOfScenario starts true and stays true when there is no scenario, when it has
        // ENDED, or when it is IDLE or ACTIVE with an ACTIVE call; an IDLE or ACTIVE scenario with
        // no active call, or any other status, keeps the activity. Example: scenario ACTIVE and
        // CallAccessor.current() null gives false.
        Scenario universal = Universal.scenario().get();
        boolean callOutOfScenario = true;
        if (universal != null) {
            switch (universal.status()) {
                case IDLE:
                case ACTIVE:
                    Call call = CallAccessor.current();
                    if (call != null && call.status() == Call.Status.ACTIVE)
                        break;
                    callOutOfScenario = false;
                    break;
                case ENDED:
                    break;
                default:
                    callOutOfScenario = false;
                    break;
            }
        }
        if (callOutOfScenario)
            finishAndIgnoreRtcc();
        return callOutOfScenario;
    }

    /**
     * Created lazily by startAcdRequestTimeout(); once non-null, later queue events do not
     * schedule the ACD request timeout again.
     */
    private Handler acdRequestTimeoutHandler = null;
    private final Runnable acdRequestTimeoutRunnable = this::cancelScenarioAndFinish;

    /**
     * Swaps the loading container for the display-name view; the callback stores any chosen name
     * and language, swaps the views back and calls accept() on the request. It needs onCreate to
     * have inflated the views and a live Session.
     */
    public void askDisplayName(DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        load.setVisibility(View.GONE);
        universalDisplayName.setVisibility(View.VISIBLE);
        universalDisplayName.setup(
                displayNameAndLiveTranslation,
                Session.get().config.displayNameMode(),
                (displayName, language) -> {
                    if (displayName != null)
                        Session.get().config.displayName(displayName);

                    if (language != null)
                        SDKInjector.getSdkInjector().getReferenceComponent().getLiveTranslationAPI().selectLanguage(language);

                    universalDisplayName.setVisibility(View.GONE);
                    load.setVisibility(View.VISIBLE);
                    displayNameAndLiveTranslation.accept();
                }
        );
    }

    /**
     * Runs from the ACD timeout handler; the toast goes through runOnUiThread, then the scenario
     * is interrupted before the activity finishes.
     */
    private void cancelScenarioAndFinish() {
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(UniversalLoadingActivity.this, R.string.universal_acd_request_timeout, Toast.LENGTH_LONG);
            toast.show();
        });

        Universal.scenario().interrupt();
        finish();
    }

    /**
     * Marks the consent as accepted and posts the result.
     */
    @Nullable
    private Unit onConsentAccepted(Reference.UseCase.Consent consent) {
        acceptConsent(consent);
        // Null is returned as the Kotlin Unit value the dialog action callbacks expect.
        return null;
    }

    /**
     * Marks the consent as refused and posts the result.
     */
    @Nullable
    private Unit onConsentRefused(Reference.UseCase.Consent consent) {
        refuseConsent(consent);
        return null;
    }

    @Nullable
    private Unit openConsentTerms(Reference.UseCase.Consent consent) {
        // A null termsUrl makes the terms button a no-op; a failure to open the link, such as no
        // matching activity, is printed and the dialog stays.
        Uri uri = consent.termsUrl != null ? Uri.parse(consent.termsUrl) : null;
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Universal.logger().d("UniversalLoadingActivity.onCreate() Scenario status is " + Universal.scenario().status());
        setFinishOnTouchOutside(false);
        // A launch from recents closes at once without touching the scenario.
        if (Utils.isLaunchedFromRecents(this)) {
            finishAndIgnoreRtcc();
            return;
        }

        // Returning here skips setContentView, leaving the view fields null, which is why they are
        // @Nullable and the setText and setVisibility helpers check for null.
        if (finishIfUniversalIsNotLoading()) return;
        setContentView(R.layout.universal_activity_loading);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        title = findViewById(R.id.universal_loading_title);
        message = findViewById(R.id.universal_loading_message);
        progress = findViewById(R.id.universal_loading_progress);
        universalDisplayName = findViewById(R.id.display);
        universalDisplayName.setVisibility(View.GONE);
        load  = findViewById(R.id.load);
        cancelAcd = findViewById(R.id.cancel_acd);
        updateUi();
        cancelAcd.setOnClickListener(v -> cancelAcd());

        // Gives up after a minute if no call has started by then
        if(timeOutCountdownTimer == null ) timeOutCountdownTimer = new CountDownTimer(60000, 10000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (CallAccessor.current() == null){
                    Toast.makeText(UniversalLoadingActivity.this, R.string.universal_acd_timeout, Toast.LENGTH_LONG).show();
                    Universal.scenario().interrupt();
                   // The activity closes before the fallback page opens, and the flag keeps onStop
                   // from interrupting the already-interrupted scenario again.
                   finishAndIgnoreRtcc();
                   Session session = Session.get();
                    if (session != null && session.config.callNotStartedUrl() != null){
                        String uri = session.config.callNotStartedUrl();
                        Uri parsed = Uri.parse(uri);
                        // The reason parameter is joined with "?" when the URL has no query and
                        // "&" otherwise, e.g. "page" becomes "page?reason=missed" and "page?id=3"
                        // becomes "page?id=3&reason=missed".
                        if (parsed.getQueryParameterNames().isEmpty()){
                            uri = uri + "?reason=missed";
                        }
                        else{
                            uri = uri + "&reason=missed";
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the no-call timer and the ACD request timeout are cancelled so neither fires
        // against a destroyed activity.
        cancelTimeout();
        cancelTimeoutAcd();
    }

    @Event
    public void onAcdQueueEvent(AcdQueueEvent event) {
        cancelTimeout();
        updateUiAsIndexedAcd(event.request());
        startAcdRequestTimeout();
        updateUiAsCancelAcd();
    }

    @Event
    public void onAcdReadyEvent(AcdReadyEvent event) {
        UniversalLoadingActivity.this.cancelTimeout();
        UniversalLoadingActivity.this.cancelTimeoutAcd();
        updateUiAsIndexedAcd(event.request());
    }

    @Override
    public void onStart() {
        super.onStart();
        Universal.register(this);
        // Rechecked on every start because the scenario or call may have changed while the
        // activity was stopped.
        if (finishIfUniversalIsNotLoading() ) return;
        updateUi();
        checkForConsent();
    }

    @Override
    public void onStop() {
        Universal.unregister(this);
        super.onStop();
        // Only a finish not routed through finishAndIgnoreRtcc, outside a configuration change,
        // goes further; a merely backgrounded activity returns here.
        if (finishAndIgnoreRtcc || isChangingConfigurations()
                || !isFinishing()) return;
        dismissConsentDialog();
        Scenario scenario = Universal.scenario().get();
        Call call = CallAccessor.current();
        if (scenario != null && scenario.status() == Scenario.Status.ACTIVE && (call == null || call.status() != Call.Status.ACTIVE))
            // If keyguard is locked, then we must wait until the user presses a swipe key
            // instead of interrupting the scenario (except when the call is active).
            if (isKeyguardLocked())
                Universal.logger().d("Keyguard is active, wait for user action");
            else
                scenario.interrupt();
    }

    @Event
    public void onExternalAcdRequest(HttpAcdRequest acdRequest) {
        cancelTimeout();
        updateUiAsEstimatedAcd(acdRequest);
    }

    @Event
    public void onStatusUpdate(Rtcc.Status status) {
        // Only NETWORK_LOST and DISCONNECTING change the screen, showing the lost-connection text
        // and hiding the cancel button; other statuses are ignored.
        switch (status) {
            case NETWORK_LOST:
            case DISCONNECTING:
                message.setText(R.string.universal_network_connection_lost);
                cancelAcd.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mirrors acceptConsent with the Refused status and the same warning for a consent that is no
     * longer pending.
     */
    public synchronized void refuseConsent(Reference.UseCase.Consent consent) {
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE)
            Universal.logger().w("Consent already accepted or refused!");
        consent.status = Reference.UseCase.Consent.Status.Refused.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
    }

    @Nullable
    private String safeGetString(int id, Object... formatArgs) {
        try {
            return getString(id, formatArgs);
        } catch (Exception ex) {
            return null;
        }
    }

    private void cancelTimeoutAcd() {
        if (acdRequestTimeoutHandler != null)
            acdRequestTimeoutHandler.removeCallbacks(acdRequestTimeoutRunnable);
    }

    private void startAcdRequestTimeout() {
        if (acdRequestTimeoutHandler == null) {
            Session session = Session.get();
            if (session == null) return;
            // The use-case value is in seconds, e.g. 30 becomes 30000 ms; zero or negative
            // schedules nothing and leaves the handler null, so a later queue event tries again.
            int timeout = session.usecase.acdRequestTimeout * 1000;
            if (timeout > 0) {
                acdRequestTimeoutHandler = new Handler(getMainLooper());
                acdRequestTimeoutHandler.postDelayed(acdRequestTimeoutRunnable, timeout);
            }
        }
    }

    /**
     * CharSequence overload; the (CharSequence) null casts in updateUiAsUndefined pick this one
     * over the int resource overload.
     */
    private static void setText(@Nullable TextView textView, CharSequence text) {
        if (textView != null)
            textView.setText(text);
    }

    private void setText(@Nullable TextView textView, @StringRes int res) {
        setText(textView, safeGetString(res));
    }

    @SuppressLint("InlinedApi" )
    private boolean isKeyguardLocked() {
        return keyguardManager.isKeyguardLocked();
    }

    private void setText(@Nullable TextView textView, @StringRes int res, Object... formatArgs) {
        setText(textView, safeGetString(res, formatArgs));
    }

    @Nullable
    private CharSequence safeGetString(int id) {
        try {
            return getText(id);
        } catch (Exception ex) {
            return null;
        }
    }

    private static void setVisibility(@Nullable View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    private void showConsentDialog(Reference.UseCase.Consent consent) {
        // Any earlier dialog is dismissed first so at most one consent dialog is tracked; buttons
        // are added in accept, refuse, terms order, each only when its label is non-null.
        dismissConsentDialog();
        List<UniversalRichDialogFragment.Action> actions = new ArrayList<>();
        String acceptText = consent.positiveButton;
        String refuseText = consent.negativeButton;
        String termsText = consent.termsLabel;
        if (acceptText != null)
            actions.add(new UniversalRichDialogFragment.Action(acceptText, true, () -> onConsentAccepted(consent)));
        if (refuseText != null)
            actions.add(new UniversalRichDialogFragment.Action(refuseText, true, () -> onConsentRefused(consent)));
        if (termsText != null)
            actions.add(new UniversalRichDialogFragment.Action(termsText, true, () -> openConsentTerms(consent)));
        DialogFragment dialog = new UniversalRichDialogFragment(consent.title, consent.message, actions.toArray(new UniversalRichDialogFragment.Action[0]));
        // Not cancelable, so back and outside taps do not close it; only its actions or
        // dismissConsentDialog() do.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "ConsentDialogFragment");
        consentDialog = dialog;
    }

    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // ACTIVE stops the no-call timer, ENDED closes the screen, and other call statuses are
        // ignored.
        switch (event.status()) {
            case ACTIVE:
                cancelTimeout();
                break;
            case ENDED:
                finishAndIgnoreRtcc();
                break;
        }
    }

    @Event
    public void onCallReportEvent(CallReportEvent callReportEvent) {
        finishAndIgnoreRtcc();
    }

    @Event
    public void onConsentRequestEvent(ConsentRequestEvent event) {
        showConsentDialog(event.consent());
    }

    @Event
    public void onDisplayNameRequestEvent(DisplayNameRequestEvent event) {
        askDisplayName(event.displayNameAndLiveTranslation());
    }

    @Event
    public void onScenarioStatusEvent(Scenario.StatusEvent event) {
        finishIfUniversalIsNotLoading();
    }

    private void updateUi() {
        // Precedence: an indexed ACD request from Rtcc wins, then an HTTP agent request from the
        // current AcdHttpCallStep, and otherwise only the spinner shows.
        AcdModule.Request request = Rtcc.instance().acd().get();
        if (request != null) {
            updateUiAsIndexedAcd(request);
            return;
        }
        Scenario universal = Universal.scenario().get();
        final Step step = universal != null ? universal.step() : null;
        HttpAcdRequest agentRequest = step instanceof AcdHttpCallStep ? ((AcdHttpCallStep) step).agentRequest() : null;
        if (agentRequest != null)
            updateUiAsEstimatedAcd(agentRequest);
        else
            updateUiAsUndefined();
    }

    private void updateUiAsCancelAcd() {
        cancelAcd.setVisibility(View.VISIBLE);
    }

    private void updateUiAsEstimatedAcd(@NonNull HttpAcdRequest agentRequest) {
        setText(title, R.string.universal_acd_title);
        switch (agentRequest.status()) {
            case WAITING_TIME:
            case ATTENDEE_REQUEST:
                // estimatedTime is formatted as elapsed seconds, e.g. 125 gives "02:05".
                setText(message, R.string.universal_acd_message_estimated_wait_time, DateUtils.formatElapsedTime(agentRequest.estimatedTime()));
                setVisibility(progress, View.VISIBLE);
                break;
            // Unavailable or closed statuses hide the spinner and clear the message, while the
            // title stays.
            case AGENT_UNAVAILABLE:
            case SERVICE_UNAVAILABLE:
            case SERVICE_CLOSED:
                setVisibility(progress, View.GONE);
                setText(message, null);
                break;
            default:
                setText(message, null);
                setVisibility(progress, View.VISIBLE);
                break;
        }
        setVisibility(title, View.VISIBLE);
        setVisibility(message, View.VISIBLE);
    }

    private void updateUiAsIndexedAcd(@NonNull AcdModule.Request request) {
        setVisibility(progress, View.VISIBLE);
        // A cancelled request hides title and message but keeps the spinner; otherwise the message
        // is the ready text or the queue text filled with index and length, e.g. 2 and 5.
        boolean show = !request.isCancelled();
        setText(title, R.string.universal_acd_title);
        setVisibility(title, show ? View.VISIBLE : View.GONE);
        setText(message, show ? (request.isReady() ? safeGetString(R.string.universal_acd_message_ready) : safeGetString(R.string.universal_acd_message_queue, request.index(), request.length())) : null);
        setVisibility(message, show ? View.VISIBLE : View.GONE);
    }

    private void updateUiAsUndefined() {
        // Leaves only the spinner visible, with title and message cleared and hidden.
        setVisibility(progress, View.VISIBLE);
        setText(title, (CharSequence) null);
        setVisibility(title, View.GONE);
        setText(message, (CharSequence) null);
        setVisibility(message, View.GONE);
    }

}
