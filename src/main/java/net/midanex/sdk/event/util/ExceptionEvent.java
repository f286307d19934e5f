/*
 * Bundles an exception with an event, a reflective Method and a target object so all four travel
 * together as one immutable value. The constructor stores the references as given and does not
 * check them.
 */
package net.midanex.sdk.event.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public final class ExceptionEvent<Ex extends Exception, Ev> {
    @NonNull
    private final Ex exception;
    @NonNull
    private final Ev event;
    @NonNull
    private final Method method;
    @NonNull
    private final Object target;

    public ExceptionEvent(@NonNull Ex exception, @NonNull Ev event, @NonNull Method method, @NonNull Object target) {
        this.exception = exception;
        this.event = event;
        this.method = method;
        this.target = target;
    }

    /**
     * Calls toString on the exception, event and target, so their own formatting decides how long
     * this text gets.
     */
    @Override
    public String toString() {
        return "ExceptionEvent{" +
                "exception=" + exception +
                ", event=" + event +
                ", method=" + method.toGenericString() +
                ", target=" + target +
                '}';
    }

    @NonNull
    public Ev event() {
        return event;
    }

    @NonNull
    public Ex exception() {
        return exception;
    }

    @NonNull
    public Method method() {
        return method;
    }

    @NonNull
    public Object target() {
        return target;
    }
}
