package com.lanmezo.universal.agent.registration

/**
 * A marker interface for a registration request.
 */
interface RegistrationRequest
