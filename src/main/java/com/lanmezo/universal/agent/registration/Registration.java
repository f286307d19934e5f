/*
 * Abstract contract exposing a registration's identifying value and refresh token.
 */
package com.lanmezo.universal.agent.registration;

public abstract class Registration {

    public abstract String value();

    public abstract String refreshToken();

}
