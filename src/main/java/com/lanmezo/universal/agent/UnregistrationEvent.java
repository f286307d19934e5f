/*
 * Immutable holder: the agent is set once in the constructor and returned unchanged by agent().
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

/**
 * Event object that carries the agent that was just unregistered (wiped locally).
 */
public class UnregistrationEvent {
    @NonNull
    private final Agent agent;

    public UnregistrationEvent(@NonNull Agent agent) {
        this.agent = agent;
    }

    @NonNull
    public Agent agent() {
        return agent;
    }
}
