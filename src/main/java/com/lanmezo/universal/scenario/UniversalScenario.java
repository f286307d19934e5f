/*
 * Holds at most one current Scenario and guards starting, resuming and interrupting it with a
 * lock. It listens on the SDK event bus and drops the scenario once that scenario reports ENDED,
 * after which status() reports IDLE. start accepts only IDLE scenarios and replaces a stored one
 * that is IDLE or ENDED. While the stored one is ACTIVE, start refuses and resumes that one
 * instead. The readers step, get and status do not take the lock.
 */
package com.lanmezo.universal.scenario;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

public class UniversalScenario {

    private static final OldLogger logger = OldLogger.get("UniversalScenario");
    private final Object lock = new Object();
    @Nullable
    private Scenario scenario;

    public UniversalScenario(@NonNull Context context) {
        Rtcc.instance().bus().register(this);
    }

    public void interrupt() {
        synchronized (lock) {
            logger.i("interrupt()");
            if (scenario != null) scenario.interrupt();
        }
    }

    @Event
    public void onScenarioStatusEvent(Scenario.StatusEvent event) {
        synchronized (lock) {
            switch (event.status()) {
                case ENDED:
                    // The identity check keeps a late ENDED event from a replaced scenario from
                    // clearing its successor.
                    if (scenario == event.scenario()) scenario = null;
                    break;
                default:
                    break;
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            logger.i("resume()");
            // Only an ACTIVE scenario is resumed; an IDLE or ENDED one is left alone.
            if (scenario == null) return;
            else if (scenario.is(Scenario.Status.ACTIVE)) scenario.resume();
        }
    }

    public void start(@NonNull Scenario scenario) {
        synchronized (lock) {
            logger.d("start(%s)", print(scenario));
            Utils.checkNotNull(scenario, "scenario");
            if (scenario.status() != Scenario.Status.IDLE) {
                logger.e("Scenario must be in [%s] status to be started, but was [%s]", Scenario.Status.IDLE, scenario.status());
                return;
            }
            // Statuses other than IDLE, ENDED and ACTIVE fall to default and are replaced as well.
            if (this.scenario != null) switch (this.scenario.status()) {
                case IDLE:
                case ENDED:
                    logger.d("Replacing [%s] with [%s]", print(this.scenario), print(scenario));
                    break;
                case ACTIVE:
                    logger.e("Can't start a new Scenario while another Scenario is currently running...");
                    this.scenario.resume();
                    return;
                default:
                    break;
            }
            this.scenario = scenario;
            this.scenario.start();
        }
    }

    @Nullable
    public Step step() {
        // Reading the field once means a concurrent clear cannot null it between the check and the
        // call.
        Scenario current = scenario;
        return current == null ? null : current.step();
    }

    private static String print(@Nullable Scenario scenario) {
        return scenario == null ? null : scenario.getClass().getName() + "@" + Integer.toHexString(scenario.hashCode());
    }

    @Nullable
    public Scenario get() {
        return scenario;
    }

    public boolean is(@NonNull Scenario.Status status) {
        return status() == status;
    }

    @NonNull
    public Scenario.Status status() {
        Scenario current = scenario;
        // Having no scenario reads as IDLE, so callers never see null.
        return current != null ? current.status() : Scenario.Status.IDLE;
    }
}
