/*
 * Signal handler with an empty body; installing it for a signal replaces the default action with
 * no action.
 */
package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalCatcher implements SignalHandler {
    // Ignores the received signal.
    @Override
    public void handle(Signal signal) {
    }
}
