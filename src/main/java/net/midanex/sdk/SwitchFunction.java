/*
 * Maps an argument through one of three static calls chosen by the method code, always passing the
 * stored subject first; codes 0 and 1 turn an AudioDeviceInfo into playback or capture device JSON
 * through AudioModule.
 */
package net.midanex.sdk;

import android.media.AudioDeviceInfo;

import com.google.ar.sceneform.ux.BaseArFragment;

import java.util.function.Function;

public final class SwitchFunction implements Function {
    public final int method;
    public final Object subject;

    public SwitchFunction(Object subject, int method) {
        this.method = method;
        this.subject = subject;
    }

    @Override
    public final Object apply(Object x) {
        switch (method) {
            case 0: return AudioModule.playbackDeviceJson((AudioModule) subject, (AudioDeviceInfo) x);
            case 1: return AudioModule.captureDeviceJson((AudioModule) subject, (AudioDeviceInfo) x);
            // Any code other than 0 or 1 lands here, so subject must then be a BaseArFragment and
            // the argument a Throwable.
            default: return BaseArFragment.a((BaseArFragment) subject, (Throwable) x);
        }
    }
}
