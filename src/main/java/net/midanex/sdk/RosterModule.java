/*
 * Forwards roster changes for the registered user (adding, removing or clearing contacts) to the
 * native layer. add and remove validate their uid arguments first and throw on a null, empty or
 * wholly invalid list. Each method then returns false without calling native code unless the
 * connection is CONNECTED and the user is REGISTERED; otherwise it returns the native result.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Arrays;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

public class RosterModule
{
  final static private OldLogger log = OldLogger.get(OldLogger.Internal.ROSTER);

  @NonNull
  final private        Rtcc           rtcc;
  /**
   * Reached only after every check passes; its boolean is returned as is.
   */
  final private        Native nativeRosterModule;

  public RosterModule(@NonNull Rtcc rtcc, Native nativeRosterModule)
  {
    this.rtcc = rtcc;
    this.nativeRosterModule = nativeRosterModule;
  }

  /**
   * Add contacts to your roster.
   *
   * @param uids to add.
   * @return false if not called
   * @throws IllegalArgumentException when there's no valid uid
   */
  @CheckResult
  public boolean add(@Size(min = 1) String... uids)
  {
    if (log.d()) {
      log.d("add(uids=%s)", Arrays.toString(uids));
    }
    // Null or empty varargs throw NullPointerException before the connection is checked, so bad
    // input is reported even when offline.
    if (Utils.isVarargsNullOrEmpty(uids)) {
      throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
    }
    // The consolidated list replaces the argument; if consolidation leaves nothing,
    // IllegalArgumentException follows.
    uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
    if (null == uids || uids.length == 0) {
      throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
    }
    if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativeRosterModule.add(uids);
  }

  /**
   * Remove all contacts from your roster.
   *
   * @return false if not called
   */
  @CheckResult
  public boolean clear()
  {
    log.d("clear()");
    // clear takes no uids, so only the connection and registration checks apply.
    if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativeRosterModule.clear();
  }

  /**
   * Remove contacts from your roster.
   *
   * @param uids to remove.
   * @return false if not called
   * @throws IllegalArgumentException when there's no valid uid
   */

  @CheckResult
  public boolean remove(@Size(min = 1) String... uids)
  {
    if (log.d()) {
      log.d("remove(uids=%s)", Arrays.toString(uids));
    }
    if (Utils.isVarargsNullOrEmpty(uids)) {
      throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
    }
    // Same consolidation as add, so add and remove accept and reject the same inputs.
    uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
    if (null == uids || uids.length == 0) {
      throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
    }
    if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
      return false;
    }
    if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
      return false;
    }
    return this.nativeRosterModule.remove(uids);
  }

  @NonNull public Rtcc rtcc()
  {
    return this.rtcc;
  }





  public interface Native
  {
    /**
     * Each method maps one-to-one onto a Jni call and passes its result through.
     */
    Native JNI = new Native()
    {
      @SuppressWarnings("unused") @Override public boolean add(String[] uids)
      {
        return Jni.nRosterAdd(uids);
      }

      @SuppressWarnings("unused") @Override public boolean clear()
      {
        return Jni.nRosterClear();
      }


      @SuppressWarnings("unused") @Override public boolean remove(String[] uids)
      {
        return Jni.nRosterRemove(uids);
      }

    };

    boolean add(String[] uids);

    boolean clear();

    boolean remove(String[] uids);
  }
}
