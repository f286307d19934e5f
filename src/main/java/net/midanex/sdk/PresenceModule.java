/*
 * Turns native presence callbacks into bus events and forwards presence queries and status changes
 * to the native layer. Batched results are collected per kind in two maps until the last item
 * arrives, then posted as one PresenceRequestEvent; unbatched results are posted one at a time as
 * PresenceUpdateEvent. Each public request validates its arguments first and throws on bad input,
 * then returns false without calling native code unless the connection is CONNECTED and the user
 * is REGISTERED.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.PresenceUpdateEvent;
import net.midanex.sdk.event.presence.RosterEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

public class PresenceModule
{
  final static private OldLogger log              = OldLogger.get(OldLogger.Internal.PRESENCE);
  /**
   * Partial results of a batch, keyed by uid; a repeated uid keeps the latest presence.
   */
  @NonNull
  final private        Map<String, Integer> pendingBulk     = new HashMap<String, Integer>();
  @NonNull
  final private        Map<String, Integer> pendingRoster   = new HashMap<String, Integer>();
  @NonNull
  final private        Rtcc                 rtcc;
  @NonNull
  final private        Native               nativePresenceModule;

  public        PresenceModule(@NonNull Rtcc rtcc, @NonNull Native nativePresenceModule)
  {
    this.rtcc = rtcc;
    this.nativePresenceModule = nativePresenceModule;
  }

  /**
   * Synchronized so that callbacks arriving on different threads do not mix their puts and clears
   * on the shared maps.
   */
  public synchronized void handlePresence(int startIndex, int presence, int totalNumber, @NonNull String uid, boolean rosterCallback)
  {
    // A positive totalNumber marks a batch whose items carry startIndex 0 to totalNumber - 1; with
    // totalNumber 3, the event is posted on the item whose startIndex is 2. Zero or less means a
    // single live update.
    if (totalNumber > 0) {
      // rosterCallback picks the roster map or the bulk map, so the two kinds of batch never mix.
      final Map<String, Integer> map = (rosterCallback ? this.pendingRoster : this.pendingBulk);
      map.put(uid, presence);
      if (startIndex == totalNumber - 1) {
        this.rtcc.bus.post(new PresenceRequestEvent(map, rosterCallback));
        // Cleared after posting so the next batch of the same kind starts empty.
        map.clear();
      }
    } else {
      this.rtcc.bus.post(new PresenceUpdateEvent(uid, presence));
    }
  }

  public synchronized void handleRoster(int totalNumber, int number)
  {
    this.rtcc.bus.post(new RosterEvent(totalNumber, number));
  }

  /**
   * @return false if not called
   * @throws NullPointerException     when parameter is null
   * @throws IllegalArgumentException when parameter doesn't contain at least one valid uid
   * @see PresenceRequestEvent
   */
  @CheckResult
  public boolean request(@Size(min = 1) String... uids)
  {
    if (log.d()) {
      log.d("request(%s)", Arrays.toString(uids));
    }
    // Null or empty input throws before any state check.
    if (Utils.isVarargsNullOrEmpty(uids)) {
      throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
    }
    // consolidateUidInput may drop entries; if none remain, IllegalArgumentException is thrown.
    uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
    if (null == uids || uids.length == 0) {
      throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
    }
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativePresenceModule.request(uids);
  }

  /**
   * Query the presence for all users who are in your roster.
   *
   * @return false if not called
   * @see PresenceRequestEvent
   */
  @CheckResult
  public boolean requestAll()
  {
    log.d("requestAll()");
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativePresenceModule.requestAll();
  }

  /**
   * Use this method to change your availability status
   *
   * @param status in range [0 - 255]
   * @return false if not called
   * @throws IllegalArgumentException when status is not in range
   * @see PresenceUpdateEvent
   */
  @CheckResult
  public boolean set(@IntRange(from = 0, to = 0xff) int status)
  {
    if (log.d()) {
      log.d("set(%d)", status);
    }
    // The range check comes before the state checks, so 256 or -1 throws even when disconnected.
    if (status > 0xff || status < 0) {
      throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[value] must be in range [0 - 255] but is [%d]", status));
    }
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativePresenceModule.set(status);
  }

  @NonNull public Rtcc rtcc()
  {
    return rtcc;
  }




  public interface Native
  {
    Native JNI = new Native()
    {
      @SuppressWarnings("unused") @Override public boolean request(String[] uids)
      {
        return Jni.nPresenceGet(uids);
      }

      @SuppressWarnings("unused") @Override public boolean requestAll()
      {
        return Jni.nPresenceGetRoster();
      }

      @SuppressWarnings("unused") @Override
      public boolean set(@IntRange(from = 0, to = 0xff) int presence)
      {
        return Jni.nPresenceSet(presence);
      }
    };

    boolean request(String[] uids);

    boolean requestAll();

    boolean set(@IntRange(from = 0, to = 0xff) int presence);
  }
}
