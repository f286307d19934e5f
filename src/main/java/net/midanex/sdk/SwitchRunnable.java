/*
 * Runs Rtcc.teardownInternalStatic on the stored instance for code 0, and
 * Rtcc.detectMissingNativeLibs for any other code.
 */
package net.midanex.sdk;

public final class SwitchRunnable implements Runnable {
    public final int method;
    public final Rtcc subject;

    public SwitchRunnable(Rtcc subject, int method) {
        this.method = method;
        this.subject = subject;
    }

    @Override
    public final void run() {
        switch (method) {
            case 0: Rtcc.teardownInternalStatic(subject); break;
            default: Rtcc.detectMissingNativeLibs(subject); break;
        }
    }
}
