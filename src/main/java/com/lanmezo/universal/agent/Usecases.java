/*
 * Immutable wrapper: usecases() returns the same list reference that the constructor received,
 * with no copy made.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Event object that carries the agent's usecase list after a refresh; null when it was emptied.
 */
public class Usecases {
    @Nullable
    private final List<Usecase> usecases;

    public Usecases(@Nullable List<Usecase> usecases) {
        this.usecases = usecases;
    }

    @Nullable
    public List<Usecase> usecases() {
        return usecases;
    }
}
