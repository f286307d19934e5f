/*
 * Immutable value object that carries one non-null Agent, read back through agent().
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

public class RegistrationEvent {
    @NonNull
    private final Agent agent;

    public RegistrationEvent(@NonNull Agent agent) {
        this.agent = agent;
    }

    @NonNull
    public Agent agent() {
        return agent;
    }
}
