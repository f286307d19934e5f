// Stand-in for ARCore (com.google.ar.core): thrown when the camera cannot be opened.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() {
    }
}
