/*
 * Lets callers read both tokens without knowing which registration format produced them, such as
 * OldRegistration.
 */
package com.lanmezo.universal.agent.registration;

import androidx.annotation.Nullable;

/**
 * A registration answer: the access token the agent authenticates with, and the refresh token
 * that renews it (null for the old authorization tokens).
 */
public abstract class RegistrationResponse {

    @Nullable
    public abstract String accessToken();

    @Nullable
    public abstract String refreshToken();
}
