/*
 * Models one call participant as the SDK sees it: a local snapshot of its flags, plus commands
 * that ask the native layer to mute, deafen, lock or kick it. The commands never change local
 * fields themselves; new state arrives through update, which reports whether anything differed and
 * starts or stops the attached video consumer when the video flag flips. Each command first passes
 * the teardown, connection and active-call gates, and every command except mute also needs
 * conference admin rights; it then posts a control code with the participant id to the native
 * executor. teardown disables every command, releases the consumer and drops the call and
 * connection references.
 */
package net.midanex.sdk;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

public class Participant
{
  /**
   * Sentinel id kept by participants built with createMyself or createRemote, since only
   * createTemporary assigns an id.
   */
  static final int UNKNOWN_ID = -1;

  static final private OldLogger log                 = OldLogger.get(OldLogger.Internal.PARTICIPANT);
          String         displayName;
          boolean        isDeafened, isMuted;
  @SuppressWarnings("WeakerAccess") boolean        isAdmin;
  private   boolean        isLocked;
  @SuppressWarnings("WeakerAccess") int            id             = UNKNOWN_ID;
  @SuppressWarnings("WeakerAccess") Rtcc           rtcc;
  @SuppressWarnings("WeakerAccess") Call           call;
  /**
   * Held weakly, so the participant never keeps a consumer alive; the caller must hold its own
   * reference, or get() returns null and update no longer reaches the consumer.
   */
  @SuppressWarnings("WeakerAccess") @NonNull
                         WeakReference<VideoConsumer> videoConsumerReference = new WeakReference<VideoConsumer>(null);
  /**
   * Atomic so that update can detect a flip with a single compareAndSet and start or stop the
   * consumer once per change.
   */
  @SuppressWarnings("WeakerAccess") final AtomicBoolean isSendingVideo         = new AtomicBoolean(false);
  private   boolean        isMyself;
  private   boolean        isTeardown;
  private   String         uid;
  private   final AtomicBoolean isTalking        = new AtomicBoolean(false);
  public boolean               keep;
  @NonNull
  private final Native         nativeInterface   = Native.JNI;

  private Participant()
  {
  }

  /**
   * Builds the local user's participant; isMyself makes videoConsumer refuse consumers, and id
   * stays UNKNOWN_ID.
   */
  public static Participant createMyself(@NonNull Rtcc rtcc, @NonNull Call call, boolean isAdmin)
  {
    Participant participant = new Participant();
    participant.rtcc = rtcc;
    participant.call = call;
    participant.isMyself = true;
    participant.isAdmin = isAdmin;
    return participant;
  }

  /**
   * The uid is stored only as the display name, and the uid field stays null here; a later update
   * may replace that name.
   */
  public static Participant createRemote(@NonNull Rtcc rtcc, @NonNull Call call, String uid)
  {
    Participant participant = new Participant();
    participant.rtcc = rtcc;
    participant.call = call;
    participant.displayName = uid;
    return participant;
  }

  /**
   * Builds a detached snapshot with every field set and no connection or call, suited as the
   * argument of update(Participant) or updateMyself, which read these fields.
   */
  @SuppressWarnings("unused") @Keep public static Participant createTemporary(
      int id, String uid, String displayName, boolean isDeafened, boolean isMuted, boolean isAdmin, boolean isSendingVideo, boolean isTalking,
      boolean isLocked)
  {
    Participant participant = new Participant();
    participant.id = id;
    participant.uid = uid;
    participant.displayName = displayName;
    participant.isDeafened = isDeafened;
    participant.isMuted = isMuted;
    participant.isAdmin = isAdmin;
    participant.isSendingVideo.set(isSendingVideo);
    participant.isTalking.set(isTalking);
    participant.isLocked = isLocked;
    return participant;
  }

  /**
   * Every command and videoConsumer(consumer) call this first; after teardown they log and return
   * without effect.
   */
  private boolean ensureNotTeardown()
  {
    if (this.isTeardown) {
      log.i("Participant must not be [teardown]");
      return false;
    }
    return true;
  }

  /**
   * Stops the consumer only if it is running, then unbinds it, so onStop always comes before
   * onUnbind; a consumer that still reports a participant after onUnbind is only logged, and the
   * reference is cleared in any case.
   */
  private void teardownConsumer()
  {
    VideoConsumer videoConsumer = videoConsumerReference.get();
    if (null != videoConsumer) {
      if (videoConsumer.isStarted()) {
        videoConsumer.onStop();
      }
      videoConsumer.onUnbind();
      if (null != videoConsumer.participant()) {
        log.i("The consumer [%s] should release its participant to avoid leak", videoConsumer);
      }
      videoConsumerReference.clear();
    }
  }

  public void deafen(boolean deafen)
  {
    if (log.d()) {
      log.d("deafen(%b)", deafen);
    }
    if (!ensureNotTeardown()) {
      return;
    }
    // The gates run in order: teardown, connection, active call, admin; the first failure ends the
    // method after its log.
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return;
    }
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
      return;
    }
    if (!Preconditions.enforceConferenceAdmin(log, call.conference())) {
      return;
    }
    // A request that matches the current flag is only logged and is still sent; isDeafened itself
    // changes only when update delivers the new state.
    if (this.isDeafened == deafen) {
      if (deafen) {
        log.i("Participant is already [deafened]");
      } else {
        log.i("Participant is not [deafened]");
      }
    }
    if (deafen) {
      this.nativeInterface.control(Control.DEAFEN, this.id);
    } else {
      this.nativeInterface.control(Control.UNDEAFEN, this.id);
    }
  }

  public void kick()
  {
    log.d("kick()");
    if (!ensureNotTeardown()) {
      return;
    }
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return;
    }
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
      return;
    }
    if (!Preconditions.enforceConferenceAdmin(log, call.conference())) {
      return;
    }
    // Sent asynchronously through the native executor; no local field changes here.
    this.nativeInterface.control(Control.KICK, this.id);
  }

  public void lock(boolean lock)
  {
    if (log.d()) {
      log.d("lock(%b)", lock);
    }
    if (!ensureNotTeardown()) {
      return;
    }
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return;
    }
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
      return;
    }
    if (!Preconditions.enforceConferenceAdmin(log, call.conference())) {
      return;
    }
    if (this.isLocked == lock) {
      if (lock) {
        log.i("Participant is already [locked]");
      } else {
        log.i("Participant is not [locked]");
      }
    }
    // Locking uses the speaker codes LOCK_SPEAKER and UNLOCK_SPEAKER, not LOCK and UNLOCK.
    if (lock) {
      this.nativeInterface.control(Control.LOCK_SPEAKER, this.id);
    } else {
      this.nativeInterface.control(Control.UNLOCK_SPEAKER, this.id);
    }
  }

  public void mute(boolean mute)
  {
    if (log.d()) {
      log.d("mute(%b)", mute);
    }
    if (!ensureNotTeardown()) {
      return;
    }
    // Unlike deafen, kick and lock, muting needs no conference admin check.
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return;
    }
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
      return;
    }
    if (this.isMuted == mute) {
      if (mute) {
        log.i("Participant is already [muted]");
      } else {
        log.i("Participant is not [muted]");
      }
    }
    if (mute) {
      this.nativeInterface.control(Control.MUTE, this.id);
    } else {
      this.nativeInterface.control(Control.UNMUTE, this.id);
    }
  }

  /**
   * There's no need to call this method manually because {@link #teardown} will automatically
   * release consumer.
   * <p>
   * Use {@link VideoConsumer#onUnbind} if you want manage the consumer's release internally.
   */
  public void releaseVideoConsumer()
  {
    log.d("releaseVideoConsumer()");
    teardownConsumer();
  }

  public void teardown()
  {
    log.d("teardown(%d)", this.id);
    // The flag is set first so any later command is rejected; call and rtcc are nulled last, after
    // which call() returns null.
    this.isTeardown = true;
    teardownConsumer();
    this.call = null;
    this.rtcc = null;
  }

  @Override public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Participant{");
    sb.append(", id=").append(this.id);
    sb.append(", uid='").append(this.uid).append('\'');
    sb.append(", displayName='").append(this.displayName).append('\'');
    sb.append(", isAdmin=").append(this.isAdmin);
    sb.append(", isSendingVideo=").append(this.isSendingVideo);
    sb.append(", isTalking=").append(this.isTalking);
    sb.append(", isLocked=").append(this.isLocked);
    sb.append(", isDeafened=").append(this.isDeafened);
    sb.append(", isMuted=").append(this.isMuted);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Copies each field that differs and returns true if any did; for example, equal values except
   * isMuted true against a stored false give true.
   */
  public boolean update(String displayName, boolean isDeafened, boolean isMuted, boolean isAdmin, boolean isSendingVideo, boolean isTalking,
      boolean isLocked)
  {
    boolean changed = false;
    if (!TextUtils.equals(this.displayName, displayName)) {
      changed = true;
      this.displayName = displayName;
    }
    if (this.isDeafened != isDeafened) {
      changed = true;
      this.isDeafened = isDeafened;
    }
    if (this.isMuted != isMuted) {
      changed = true;
      this.isMuted = isMuted;
    }
    if (this.isAdmin != isAdmin) {
      changed = true;
      this.isAdmin = isAdmin;
    }
    // compareAndSet(!new, new) succeeds only on a real flip: with stored false and new true it
    // swaps and starts the consumer; with stored true and new true it expects false, fails, and
    // nothing happens.
    if (this.isSendingVideo.compareAndSet(!isSendingVideo, isSendingVideo)) { /* isSendingVideo changed */
      changed = true;
      VideoConsumer videoConsumer = this.videoConsumerReference.get();
      if (null != videoConsumer) {
        if (this.isSendingVideo.get()) {
          videoConsumer.onStart();
        } else {
          videoConsumer.onStop();
          // The cached frame is keyed -1 while this participant is the conference's active speaker
          // and by its id otherwise; videoConsumer(consumer) reads it with the same rule.
          this.call.frameFetcher.videoFrameCache.remove(this == this.call.conference().activeSpeaker() ? -1 : this.id);
        }
      }
    }
    if (this.isTalking.get() != isTalking) {
      changed = true;
    }
    // isTalking is written unconditionally; only a difference counts as a change.
    this.isTalking.set(isTalking);
    if (this.isLocked != isLocked) {
      changed = true;
      this.isLocked = isLocked;
    }
    return changed;
  }

  /**
   * Also copies uid, which update leaves alone; synchronized on this instance, as
   * update(Participant) is, so the two do not interleave.
   */
  public synchronized void updateMyself(@NonNull Participant participantMyself)
  {
    this.uid = participantMyself.uid;
    this.update(participantMyself.displayName, participantMyself.isDeafened, participantMyself.isMuted, participantMyself.isAdmin,
        participantMyself.isSendingVideo.get(), participantMyself.isTalking.get(), participantMyself.isLocked);
  }

  public void videoConsumer(@Nullable VideoConsumer consumer)
  {
    if (log.d()) {
      log.d("videoConsumer(consumer=%s)", String.valueOf(consumer));
    }
    if (!ensureNotTeardown()) {
      return;
    }
    // The local user's participant is refused any consumer.
    if (this.isMyself) {
      log.e("[Myself] can't use [VideoConsumer]");
      return;
    }

    // Rebinding the same consumer is a no-op; passing null while none is set also returns here.
    if (this.videoConsumerReference.get() == consumer) {
      return;
    }
    teardownConsumer();
    if (null == consumer) {
      return;
    }
    // A consumer serves one participant at a time, so it is detached from any previous owner
    // before being bound here.
    Participant participant = consumer.participant();
    if (null != participant) {
      participant.videoConsumer(null);
    }
    consumer.onBind(this.call, this);
    if (consumer.participant() != this) {
      log.i("The consumer [%s] should save the participant [%s]", consumer, this);
    }
    // If video is already flowing, the consumer starts at once and gets the last cached frame,
    // keyed as in update, instead of waiting for the next one.
    if (this.isSendingVideo.get()) {
      consumer.onStart();
      Frame frame = this.call.frameFetcher.videoFrameCache.get(this == this.call.conference().activeSpeaker() ? -1 : this.id);
      if (null != frame) {
        consumer.onFrame(frame);
      }
    }
    this.videoConsumerReference = new WeakReference<VideoConsumer>(consumer);
  }

  @Nullable public VideoConsumer videoConsumer()
  {
    return videoConsumerReference.get();
  }

  /**
   * Takes state from a snapshot such as one built by createTemporary; uid is not copied.
   */
  public synchronized boolean update(@NonNull Participant participant)
  {
    return this.update(participant.displayName, participant.isDeafened, participant.isMuted, participant.isAdmin,
        participant.isSendingVideo.get(), participant.isTalking.get(), participant.isLocked);
  }

  @Nullable public Call call()
  {
    return this.call;
  }

  @Nullable public String displayName()
  {
    return this.displayName;
  }

  public int id()
  {
    return id;
  }

  public boolean isAdmin()
  {
    return isAdmin;
  }

  public boolean isDeafened()
  {
    return isDeafened;
  }

  public boolean isLocked()
  {
    return isLocked;
  }

  public boolean isMuted()
  {
    return isMuted;
  }

  public boolean isSendingVideo()
  {
    return isSendingVideo.get();
  }

  public boolean isTalking()
  {
    return isTalking.get();
  }

  @Nullable public String uid()
  {
    return this.uid;
  }




  /**
   * Control codes; getValue hands the number to the native layer, which interprets it.
   */
  public enum Control
  {
    HANDUP(36),
    HANDDOWN(37),
    MUTEALL(38),
    UNMUTEALL(39),
    LOCK(40),
    UNLOCK(41),
    MUTE(42),
    UNMUTE(43),
    DEAFEN(44),
    UNDEAFEN(45),
    KICK(46),
    DEAFENALL(51),
    UNDEAFENALL(52),
    LOCK_SPEAKER(53),
    UNLOCK_SPEAKER(54);

    private final int value;

    Control(int value)
    {
      this.value = value;
    }

      static public int getValue(Control control)
   {
     return control.value;
   }
  }



  public interface Native
  {
    Native JNI = new Native()
    {
      // Runs on the executor of Call.Native.JNI, so control returns before the native send
      // happens; the final parameters are captured by the Runnable.
      @Override public void control(@NonNull final Control control, final int participant)
      {
        Call.Native.JNI.executor().execute(new Runnable()
        {
          @Override public void run()
          {
            Jni.nSendParticipantControl(Control.getValue(control), participant);
          }
        });
      }

    };

    void control(@NonNull Control control, int participant);
  }

}
