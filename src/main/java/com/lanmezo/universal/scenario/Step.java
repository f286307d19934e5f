/*
 * Base class for one stage of a scenario. Its lifecycle goes IDLE to ACTIVE, then to SUCCESS or
 * FAILURE. _start attaches the step to its Scenario, calls onBind, marks it ACTIVE and calls run.
 * success and failure go through finish, which sets the final state, calls onUnbind and hands any
 * follow-up steps to scenario.next. Every state change is posted on the SDK event bus as a
 * StateEvent. Service binding uses the scenario's service if it already has one, and otherwise
 * delegates to the scenario.
 */
package com.lanmezo.universal.scenario;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import com.lanmezo.universal.util.Utils;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;

public abstract class Step {

    private static final OldLogger logger = OldLogger.get("Step");
    @NonNull
    private final String tag;
    @Nullable
    private Scenario scenario;
    @NonNull
    private State state;

    protected Step() {
        // Class name plus hex identity hash, used only to tell instances apart in logs.
        tag = getClass().getName() + "@" + Integer.toHexString(hashCode());
        state = State.IDLE;
    }

    private void finish(boolean success, Step... steps) {
        // Only an ACTIVE step can finish, so a second success or failure is ignored and onUnbind
        // runs once.
        if (state != State.ACTIVE) return;
        state(success ? State.SUCCESS : State.FAILURE);
        logger.d("onUnbind(%s)", tag);
        onUnbind();
        // With no arguments the scenario receives an empty array of follow-up steps.
        if (scenario != null) scenario.next(steps);
    }

    public void _interrupt() {
        // Interrupt and resume only reach subclasses while the step is ACTIVE.
        if (!is(State.ACTIVE)) return;
        logger.d("interrupt(%s)", tag);
        interrupt();
    }

    public void _resume() {
        if (!is(State.ACTIVE)) return;
        logger.d("resume(%s)", tag);
        resume();
    }

    public void _start(Scenario scenario) {
        // Only an IDLE step starts, so a finished step can never be run again.
        if (state != State.IDLE) return;
        this.scenario = scenario;
        logger.d("onBind(%s)", tag);
        // onBind still sees IDLE; ACTIVE is posted before run begins.
        onBind(scenario);
        state(State.ACTIVE);
        logger.d("run(%s)", tag);
        run();
    }

    public final void bindService() {
        logger.d("bindService(%s)", tag);
        if (scenario == null) return;
        ScenarioService service;
        // An already held service is delivered straight to onServiceConnected without a new
        // binding.
        if ((service = scenario.service) != null) onServiceConnected(service);
        else scenario.bindService();
    }

    public final void failure(@NonNull String reason) {
        logger.e(reason);
        logger.e("failure(%s)", tag);
        finish(false);
    }

    /**
     * The default interrupt releases the service binding, then fails with no follow-up steps.
     */
    public void interrupt() {
        if (isServiceBound()) unbindService();
        finish(false);
    }

    /**
     * On no network it shows the network-error toast and returns false.
     */
    public boolean networkExpected() {
        if (!Utils.isNetworkAvailable(Universal.context())) {
            toastConnectionError(Rtcc.Error.NETWORK_ERROR);
            return false;
        } else return true;
    }

    public State state() {
        return state;
    }

    public final void success(Step... steps) {
        logger.d("success(%s)", tag);
        finish(true, steps);
    }

    /**
     * Errors other than the three listed show nothing.
     */
    public void toastConnectionError(Rtcc.Error error) {
        switch (error) {
            case NETWORK_LOST:
                Utils.safeToast(Universal.context(), Toast.LENGTH_LONG, R.string.universal_connection_error_unavailable);
                break;
            case BAD_CREDENTIALS:
                Utils.safeToast(Universal.context(), Toast.LENGTH_LONG, R.string.universal_connection_error_authentication, 0);
                break;
            case NETWORK_ERROR:
                Utils.safeToast(Universal.context(), Toast.LENGTH_LONG, R.string.universal_connection_error_network, 0);
                break;
            default:
                break;
        }
    }

    public final void unbindService() {
        logger.d("unbindService(%s)", tag);
        if (scenario == null) return;
        // With no held service, only the disconnect callback runs.
        if (scenario.service == null) onServiceDisconnected();
        else scenario.unbindService();
    }

    public final void updateServiceNotification() {
        if (scenario == null) return;
        if (scenario.service == null) return;
        scenario.service.updateNotification();
    }

    private void state(State state) {
        logger.d("state(%s, %s)", tag, state);
        this.state = state;
        Rtcc.instance().bus().post(new StateEvent(state));
    }

    public final void failure(Step... steps) {
        logger.e("failure(%s)", tag);
        finish(false, steps);
    }

    public boolean is(@NonNull State state) {
        return this.state == state;
    }

    public final boolean isServiceBound() {
        return scenario != null && scenario.service != null;
    }

    public abstract void onBind(@NonNull Scenario scenario);

    public void onServiceConnected(@NonNull ScenarioService service) {

    }

    public void onServiceDisconnected() {

    }

    public abstract void onUnbind();

    /**
     * The default resume brings the loading screen back to the front.
     */
    public void resume() {
        UniversalLoadingActivity.start(Universal.context());
    }

    public abstract void run();

    @Nullable
    public Scenario scenario() {
        return scenario;
    }

    public interface WithSession {

        @NonNull
        Session session();
    }

    /**
     * A non-static inner class, so step() returns the step that posted the event.
     */
    public final class StateEvent {

        @NonNull
        private final State state;

        private StateEvent(State state) {
            this.state = state;
        }

        @NonNull
        public State state() {
            return state;
        }

        @NonNull
        public Step step() {
            return Step.this;
        }
    }

    public enum State {
        IDLE, ACTIVE, SUCCESS, FAILURE,
        /** Paused, waiting for a resume before it can go further. */
        INTERRUPTED
    }
}
