package net.midanex.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Returns exception with stack trace hidden traces internal to RTCC SDK.
 *
 * This results in the stack trace only showing the user of the SDK library and not that of the SDK internals.
 */
public final class RtccExceptions {
  /**
   * Masks every stack frame whose class name contains the internal package name. Subpackages match
   * too, since this is a substring test.
   */
  private static void hideInternal(@NonNull final RuntimeException runtimeException) {
    final StackTraceElement[] stackTraceElements = runtimeException.getStackTrace();
    // A null trace is left untouched.
    if (stackTraceElements == null) return;
    // Frames are replaced in place rather than removed, so the trace keeps its length and the
    // caller's frames keep their positions.
    for (int i = 0; i < stackTraceElements.length; i++) {
      // A line number of -1 makes the masked frame show no source location.
      if (stackTraceElements[i].getClassName().contains("net.midanex.sdk.internal")) stackTraceElements[i] = new StackTraceElement("****", "****", null, -1);
    }
    // The array returned by getStackTrace is treated as a copy, so the edited array must be
    // written back for the masking to take effect.
    runtimeException.setStackTrace(stackTraceElements);
  }

  /**
   * Create IllegalArgumentException at calling thread with stack trace hidden
   *
   * @param message Message of IllegalArgumentException
   * @return IllegalArgumentException
   */
  public static IllegalArgumentException newIllegalArgumentException(final String message) {
    // The exception is built inside this internal class. Its own creation frames are therefore
    // internal and get masked along with the SDK internals.
    final IllegalArgumentException illegalArgumentException = new IllegalArgumentException(message);
    hideInternal(illegalArgumentException);
    return illegalArgumentException;
  }

  /**
   * Create IllegalStateException at calling thread with stack trace hidden
   *
   * @param message Message of IllegalStateException
   * @return IllegalStateException
   */
  public static IllegalStateException newIllegalStateException(final String message) {
    // Built here and masked before being returned. The caller decides whether and where to throw
    // it.
    final IllegalStateException illegalStateException = new IllegalStateException(message);
    hideInternal(illegalStateException);
    return illegalStateException;
  }

  /**
   * Create NullPointerException at calling thread with stack trace hidden
   *
   * @param message Message of NullPointerException
   * @return NullPointerException
   */
  public static NullPointerException newNullPointerException(final String message) {
    // Same masking as the other factories. The trace is captured at construction here, not at the
    // caller's throw site.
    final NullPointerException nullPointerException = new NullPointerException(message);
    hideInternal(nullPointerException);
    return nullPointerException;
  }

  /**
   * Create RuntimeException at calling thread with stack trace hidden
   *
   * @param message Message of RuntimeException
   * @return RuntimeException
   */
  public static RuntimeException newRuntimeException(final String message) {
    // Message-only variant. There is no cause attached.
    final RuntimeException runtimeException = new RuntimeException(message);
    hideInternal(runtimeException);
    return runtimeException;
  }

  /**
   * Create RuntimeException at calling thread with stack trace hidden
   *
   * @param throwable Cause of RuntimeException
   * @return RuntimeException
   */
  public static RuntimeException newRuntimeException(final Throwable throwable) {
    // Wraps throwable as the cause. Only this wrapper's trace is masked; the cause keeps its own
    // frames.
    final RuntimeException runtimeException = new RuntimeException(throwable);
    hideInternal(runtimeException);
    return runtimeException;
  }
}
