/*
 * Permission stage of the scenario, entered from the display name step. nextStep skips it when
 * everything is already granted. Otherwise run() opens the permissions activity with the
 * permission list and a result receiver. A grant leads to the connection step, and a denial fails
 * the scenario.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.permission.Permissions;
import com.lanmezo.universal.permission.PermissionsActivity;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

/**
 * Asks for the runtime permissions a call needs, then goes on to the connection; a refusal ends
 * the scenario.
 */
public class PermissionsStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    private PermissionsStep(@NonNull Session session) {
        this.session = session;
    }

    /**
     * Skips the step when every permission is already granted.
     */
    @NonNull
    public static Step nextStep(@NonNull Session session) {
        // Checked when the step is chosen, so a user who already granted everything sees no
        // permissions screen.
        if (Permissions.hasRequiredPermissions(Universal.context())) {
            return new ConnectionStep(session);
        }
        return new PermissionsStep(session);
    }

    @Override
    public void run() {
        // The receiver is an anonymous inner class, so its callbacks can call is(), success() and
        // failure() on this step.
        PermissionsActivity.start(Universal.context(), new PermissionsActivity.PermissionsResultReceiver() {
            @Override
            public void onPermissionsGranted() {
                // The activity can report after the step was interrupted, and a late result must
                // not move the scenario.
                if (!is(State.ACTIVE)) return;
                success(new ConnectionStep(session));
            }

            @Override
            public void onPermissionsDenied(boolean neverAskAgain) {
                if (!is(State.ACTIVE)) return;
                // Both denial kinds, with or without never-ask-again, end in the same failure.
                failure("Permissions denied");
            }
        }, Permissions.getPermissionList(Universal.context()));
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    @NonNull
    public Session session() {
        return session;
    }
}
