/*
 * Tracks the recording state of one call and sends recording commands for it. The status field
 * changes only in handle, driven by native status codes, and in teardown; commands never set it.
 * Instead they check it, send a control code, and the status moves once the matching code comes
 * back. Every command needs the module not torn down, a connected session, an active call and
 * conference admin rights, checked in that order by ensureReady.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;

public class RecordingModule
{
  final static private OldLogger                    log             = OldLogger.get(OldLogger.Internal.RECORDING);
  @NonNull
  private final        Call                   call;
  @NonNull
  private final        RecordingModule.Native nativeInterface;
  @NonNull
  private final        Rtcc                   rtcc;
  /**
   * Stays UNDEFINED until the first recording code reaches handle; teardown puts it back.
   */
  private              Status           status          = Status.UNDEFINED;
  private              boolean                isTeardown;

  public RecordingModule(@NonNull final Rtcc rtcc, @NonNull final Call call, @NonNull final RecordingModule.Native nativeInterface)
  {
    this.rtcc = rtcc;
    this.call = call;
    this.nativeInterface = nativeInterface;
  }

  private boolean ensureNotTeardown()
  {
    if (this.isTeardown) {
      log.i("RecordingModule must not be [teardown]");
      return false;
    }
    return true;
  }

  /**
   * Short-circuits: the first failing check logs and skips the rest.
   */
  private boolean ensureReady()
  {
    if (ensureNotTeardown()) {
      if (Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)
          && Preconditions.enforceCallStatus(log, this.call, Call.Status.ACTIVE)
          && Preconditions.enforceConferenceAdmin(log, this.call.conference())) {
        return true;
      }
    }
    return false;
  }

  private boolean ensureStatus(@NonNull final Status expected, @NonNull final Status alternative)
  {
    if (this.status != expected && this.status != alternative) {
      log.i("The [recording] must be [%s] or [%s] but is [%s]", expected, alternative, this.status);
      return false;
    }
    return true;
  }

  private boolean ensureStatus(@NonNull final Status expected)
  {
    if (this.status != expected) {
      log.i("The [recording] must be [%s] but is [%s]", expected, this.status);
      return false;
    }
    return true;
  }

  public void bookmark()
  {
    log.d("bookmark()");
    // Bookmarks are accepted only while recording, not while paused.
    if (ensureReady() && ensureStatus(Status.RECORDING)) {
      this.call.nativeInterface.control(Call.Control.BOOKMARK, this.call.id);
    }
  }

  /**
   * Codes other than the three recording codes are ignored and leave the status unchanged. Pausing
   * posts the same false event as stopping, so listeners tell them apart through isPaused or
   * isStopped.
   */
  public void handle(int recordStatus)
  {
    switch (recordStatus) {
      case Constants.CallStatus.RECORD_STARTED: // recording started
        this.status = Status.RECORDING;
        this.rtcc.bus.post(new RecordingEvent(this.call, true));
        break;
      case Constants.CallStatus.RECORD_STOPPED: // recording stopped
        this.status = Status.STOPPED;
        this.rtcc.bus.post(new RecordingEvent(this.call, false));
        break;
      case Constants.CallStatus.RECORD_PAUSED: // recording paused
        this.status = Status.PAUSED;
        this.rtcc.bus.post(new RecordingEvent(this.call, false));
        break;
    }
  }

  public boolean isPaused()
  {
    return this.status == Status.PAUSED;
  }

  public boolean isRecording()
  {
    return this.status == Status.RECORDING;
  }

  /**
   * Recording has been either started or paused
   */
  public boolean isStarted()
  {
    return this.status == Status.RECORDING || this.status == Status.PAUSED;
  }

  public boolean isStopped()
  {
    return this.status == Status.STOPPED;
  }

  public void pause()
  {
    log.d("pause()");
    // pause, resume, stop and bookmark go through the call's control channel with the call id,
    // while start uses this module's own native interface.
    if (ensureReady() && ensureStatus(Status.RECORDING)) {
      this.call.nativeInterface.control(Call.Control.PAUSERECORD, this.call.id);
    }
  }

  public void resume()
  {
    log.d("resume()");
    if (ensureReady() && ensureStatus(Status.PAUSED)) {
      this.call.nativeInterface.control(Call.Control.RESUMERECORD, this.call.id);
    }
  }

  public void start(String url)
  {
    start(url, Mode.AUDIO_AND_VIDEO);
  }

  public void start(@NonNull final String url, @NonNull final Mode recordingMode)
  {
    if (log.d()) {
      log.d("start(%s, %s)", url, recordingMode);
    }
    // A null url throws even if the module is torn down or disconnected.
    if (url == null) {
      throw RtccExceptions.newNullPointerException("Recording [url] must not be null");
    }
    // Accepted only while the status is UNDEFINED, so start is refused once any of the three
    // recording codes has reached handle, whether recording, paused or stopped.
    if (ensureReady() && ensureStatus(Status.UNDEFINED)) {
      this.nativeInterface.start(url, recordingMode);
    }
  }

  public void stop()
  {
    log.d("stop()");
    if (ensureReady() && ensureStatus(Status.RECORDING, Status.PAUSED)) {
      this.call.nativeInterface.control(Call.Control.STOPRECORD, this.call.id);
    }
  }

  /**
   * Blocks every later command through ensureReady; resetting the status only affects the is*
   * queries.
   */
  public void teardown()
  {
    this.isTeardown = true;
    this.status = Status.UNDEFINED;
  }

  @NonNull public Rtcc rtcc()
  {
    return this.rtcc;
  }

  public interface Native
  {
    Native JNI = new Native()
    {
      @Override public void start(@NonNull String prefix, @NonNull final Mode mode)
      {
        Jni.nStartRecording(prefix, Mode.getValue(mode));
      }
    };

    void start(@NonNull String prefix, @NonNull Mode mode);
  }




  public enum Mode
  {
    /**
     * Record audio only
     */
    AUDIO_ONLY(5),
    /**
     * Record audio and video
     */
    AUDIO_AND_VIDEO(7);
    private final int value;

    Mode(int value)
    {
      this.value = value;
    }

    /**
     * Returns null for a number matching no mode, such as 6.
     */
    public static Mode getMode(int type)
    {
      for (Mode mode : values()) {
        if (mode.value == type) {
          return mode;
        }
      }
      return null;
    }

    static public int getValue(Mode mode)
    {
      return mode.value;
    }
  }

  public enum Status
  {
    UNDEFINED,
    RECORDING,
    PAUSED,
    STOPPED
  }




}
