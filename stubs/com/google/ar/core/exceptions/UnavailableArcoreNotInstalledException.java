// Stand-in for ARCore (com.google.ar.core): thrown when AR is unavailable for this reason.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
    public UnavailableArcoreNotInstalledException() {
    }
}
