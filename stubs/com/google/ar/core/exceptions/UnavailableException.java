// Stand-in for ARCore (com.google.ar.core): base of the "AR is unavailable" exceptions.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }
}
