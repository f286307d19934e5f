package com.lanmezo.universal.scenario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;

/**
 * The model that describes a behavior of {@link Step}s.
 */
public class Scenario {

    private static final OldLogger logger = OldLogger.get("Scenario");

    @Nullable
    ScenarioService service;

    /**
     * The current status of this scenario.
     */
    @NonNull
    private Status status;

    /**
     * This scenario's {@link Step}s.
     */
    @NonNull
    private final Queue<Step> steps;

    /**
     * Every state transition is posted to the main thread, so the step queue and status are
     * changed from a single thread and need no locking.
     */
    @NonNull private final Executor executor = new Executor() {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull final Runnable command) {
            handler.post(command);
        }

    };

    /**
     * The queue starts with exactly one step; more steps are appended through next().
     */
    private Scenario(@NonNull final Step initial) {
        this.status = Status.IDLE;
        this.steps = new LinkedList<>();
        this.steps.add(initial);
    }

    /**
     * Bind to the {@link ScenarioService}.
     */
    public void bindService() {
        // When already bound, only the active step is notified again, so calling this twice does
        // not bind twice.
        if (service != null) {
            final Step step = steps.peek();
            if (step != null && step.is(Step.State.ACTIVE)) {
                step.onServiceConnected(service);
            }
        } else {
            final Context context = Universal.context();
            context.bindService(new Intent(context, ScenarioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Interrupt this scenario.
     *
     * @see Step#_interrupt()
     */
    public void interrupt() {
        // Posted instead of run directly, so an interrupt issued during a transition is handled
        // after that transition finishes.
        logger.d("interrupt()");
        executor.execute(new Runnable() {

            @Override
            public void run() {
                Scenario.this.interruptFromExecutor();
            }

        });
    }

    /**
     * Resume this scenario.
     *
     * @see Step#_resume()
     */
    public void resume() {
        logger.d("resume()");
        // Unlike interrupt(), this runs on the caller's thread rather than going through the
        // executor.
        final Step step = step();
        if (step != null) {
            step._resume();
        }
    }

    /**
     * Start this scenario.
     */
    public void start() {
        logger.d("start()");
        // Only an idle scenario can start, so repeated calls and a restart after ENDED are
        // ignored.
        if (status != Status.IDLE) {
            return;
        }
        status(Status.ACTIVE);

        UniversalLoadingActivity.start(Universal.context());

        // go to initial step
        next();
    }

    /**
     * Get this scenario's status.
     *
     * @return the current status of this scenario
     */
    @NonNull
    public Status status() {
        return status;
    }

    /**
     * Unbind from the {@link ScenarioService}.
     */
    public void unbindService() {
        // After unbinding no onServiceDisconnected callback arrives, so service is cleared here;
        // when not bound, the active step is told directly.
        if (service != null) {
            Universal.context().unbindService(connection);
            service = null;
        } else {
            final Step step = steps.peek();
            if (step != null && step.is(Step.State.ACTIVE)) {
                step.onServiceDisconnected();
            }
        }
    }

    private void interruptFromExecutor() {
        switch (status) {
            case IDLE:
                // Interrupting before start ends the scenario, and a later start() is then
                // ignored.
                status(Status.ENDED);
                break;
            case ACTIVE:
                final Step step = step();
                if (step == null) { // hope to never happens
                    status(Status.ENDED);
                    break;
                }
                switch (step.state()) {
                    // An idle step falls through to end the scenario, the same as a finished step.
                    case IDLE:
                        // hope to never happens
                    case SUCCESS:
                    case FAILURE:
                        status(Status.ENDED);
                        break;
                    case ACTIVE:
                        // The step decides how to react; the scenario stays ACTIVE until the
                        // step's outcome calls next().
                        step._interrupt();
                        break;
                    case INTERRUPTED:
                    default:
                        break;
                }
                break;
            case ENDED:
            default:
                break;
        }
    }

    private void nextFromExecutor(final Step... next) {
        // Steps are appended even when the scenario is not active, so they are kept for a later
        // run.
        if (next != null && next.length != 0) {
            steps.addAll(Arrays.asList(next));
        }

        if (status != Status.ACTIVE) {
            return;
        }

        final Step step = step();
        // An empty queue means every step has been consumed, so the scenario ends.
        if (step == null) {
            status(Status.ENDED);
            return;
        }

        switch (step.state()) {
            case IDLE:
                // step has not started: start it and wait for its end to go further
                step._start(this);
                break;
            case INTERRUPTED:
                // wait for step resume
                break;
            case SUCCESS:
            case FAILURE:
                // step has succeeded/failed: simply consume it and go further
                steps.poll();
                next();
                break;
            default:
                break;
        }
    }

    private void status(@NonNull final Status status) {
        logger.d("status(%s)", status);
        this.status = status;
        // Listeners are notified synchronously on every change, including a repeated status.
        Rtcc.instance().bus().post(new StatusEvent(status));

        // Unbinding on ENDED keeps the service from staying bound after the scenario can no longer
        // use it.
        if (status == Status.ENDED && service != null) {
            logger.e("Service is still bound but scenario is now ended... Forgot to call #unbind() ?");
            unbindService();
        }
    }

    @NonNull
    public static Scenario with(@NonNull final Step step) {
        return new Scenario(step);
    }

    /**
     * @param status the status to match
     * @return {@code true} if and only if this scenario's current status is {@code status}
     */
    public boolean is(@NonNull final Status status) {
        return this.status == status;
    }

    public void next(final Step... step) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Scenario.this.nextFromExecutor(step);
            }
        });
    }

    @Nullable
    public ScenarioService service() {
        return service;
    }

    @Nullable
    public Step step() {
        return steps.peek();
    }

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // The binder is cast to the local binder type, so the service has to run in this
            // process.
            Scenario.this.service = ((ScenarioService.LocalBinder) service).getService();
            logger.d("onServiceConnected(%s@%s)", Scenario.this.service.getClass().getName(), Integer.toHexString(Scenario.this.service.hashCode()));
            final Step step = steps.peek();
            if (step != null && step.is(Step.State.ACTIVE)) {
                step.onServiceConnected(Scenario.this.service);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            logger.d("onServiceDisconnected()");
            Scenario.this.service = null;
            final Step step = steps.peek();
            // Only an active step is notified; a step that starts later gets the service through
            // bindService().
            if (step != null && step.is(Step.State.ACTIVE)) {
                step.onServiceDisconnected();
            }
        }

    };

    /**
     * A scenario status's update event.
     */
    public final class StatusEvent {

        /**
         * The status of the scenario at the moment this event has been posted.
         */
        @NonNull
        private final Status status;

        /**
         * Creates a new event.
         *
         * @param status scenario's current status
         */
        private StatusEvent(final Status status) {
            this.status = status;
        }

        /**
         * @return the {@link Scenario} for this event
         */
        @NonNull
        public Scenario scenario() {
            return Scenario.this;
        }

        /**
         * @return the {@link Status} of the {@link Scenario} of this event at the moment this event has been posted
         */
        @NonNull
        public Status status() {
            return status;
        }

    }

    /**
     * A scenario's status.
     */
    public enum Status {
        /**
         * The scenario is idle and awaiting to be started.
         */
        IDLE,
        /**
         * The scenario is active and working.
         */
        ACTIVE,
        /**
         * the scenario has ended.
         */
        ENDED;
    }

}
