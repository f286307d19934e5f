package net.midanex.sdk.internal;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

/**
 * This class contains static methods which ensure preconditions are met before calling methods on RTCC SDK objects. When a precondition is
 * not met, these methods warn and return false. This leaves the handling of unmet preconditions to the caller which can typically ignore
 * the warning or add additional fail handling code.
 */
public final class Preconditions {
  /**
   * Private constructor: the class holds only static checks and is never instantiated.
   */
  private Preconditions() {
  }

  /**
   * Ensure {@link Rtcc} passed in is not <code>null</code>
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceRtcc(@NonNull final OldLogger logger, @Nullable final Rtcc rtcc) {
    // A null Rtcc yields false with a warning rather than an exception, so callers can bail out
    // quietly.
    if (rtcc == null) {
      logger.w("Precondition: Rtcc must not be null");
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link Rtcc} passed in if of {@link net.midanex.sdk.Rtcc.Status} status1
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @param status1 {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @return False if precondition is not met
   */
  public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final net.midanex.sdk.Rtcc.Status status1) {
    // The status is read once into a local so the comparison and the warning report the same
    // value, even if the status changes in between.
    final net.midanex.sdk.Rtcc.Status status = rtcc.status();
    // Reference comparison is enough because enum constants are singletons.
    if (status != status1) {
      logger.w("Precondition: Rtcc must be [%s] but is [%s]", status1, status);
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link Rtcc} passed in if of {@link net.midanex.sdk.Rtcc.Status} status a or status b
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @param statusA {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusB {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @return False if precondition is not met
   */
  public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final net.midanex.sdk.Rtcc.Status statusA, @NonNull final net.midanex.sdk.Rtcc.Status statusB) {
    // Passes when the status equals either argument. Passing the same status twice behaves like
    // the single-status overload.
    final net.midanex.sdk.Rtcc.Status status = rtcc.status();
    if ((status != statusA) && (status != statusB)) {
      logger.w("Precondition: Rtcc must be [%s] or [%s] but is [%s]", statusA, statusB, status);
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link Rtcc} passed in if of {@link net.midanex.sdk.Rtcc.Status} status a or status b or status c
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @param statusA {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusB {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusC {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @return False if precondition is not met
   */
  public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final net.midanex.sdk.Rtcc.Status statusA, @NonNull final net.midanex.sdk.Rtcc.Status statusB, @NonNull final net.midanex.sdk.Rtcc.Status statusC) {
    // Passes when the status matches any of the three arguments. The order of the arguments only
    // affects the order in the warning text.
    final net.midanex.sdk.Rtcc.Status status = rtcc.status();
    if ((status != statusA) && (status != statusB) && (status != statusC)) {
      logger.w("Precondition: Rtcc must be [%s] or [%s] or [%s] but is [%s]", statusA, statusB, statusC, status);
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link Rtcc} passed in if of {@link net.midanex.sdk.Rtcc.Status} status a or status b or status c or status d
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @param statusA {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusB {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusC {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @param statusD {@link net.midanex.sdk.Rtcc.Status} status to verify rtcc is in
   * @return False if precondition is not met
   */
  public static boolean enforceRtccStatus(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc, @NonNull final net.midanex.sdk.Rtcc.Status statusA, @NonNull final net.midanex.sdk.Rtcc.Status statusB, @NonNull final net.midanex.sdk.Rtcc.Status statusC, @NonNull final net.midanex.sdk.Rtcc.Status statusD) {
    // Passes when the status matches any of the four arguments. Any status not listed fails with a
    // warning naming all four.
    final net.midanex.sdk.Rtcc.Status status = rtcc.status();
    if ((status != statusA) && (status != statusB) && (status != statusC) && (status != statusD)) {
      logger.w("Precondition: Rtcc must be [%s] or [%s] or [%s] or [%s] but is [%s]", statusA, statusB, statusC, statusD, status);
      return false;
    }
    return true;
  }

  /**
   * Ensure there is no active {@link Call} from {@link Rtcc} object passed in
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceNoCall(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc) {
    // The Rtcc must already be non-null here and call() must return a holder. Only the held value
    // is tested for null, so an empty holder counts as "no call".
    if (rtcc.call().get() != null) {
      logger.w("Precondition: A [call] must not exist");
      return false;
    }
    return true;
  }

  /**
   * Ensure dimensions aren't larger than max video communication size
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param width  video width
   * @param height video height
   * @return False if precondition is not met
   */
  public static boolean enforceVideoSize(@NonNull final OldLogger logger, final int width, final int height) {
    // Zero or negative sides are rejected first, so the area check below only ever sees positive
    // factors.
    if ((width <= 0) || (height <= 0)) {
      // Locale.US keeps the digits in the message in ASCII whatever the device locale. This
      // message is formatted here, unlike the others, which pass the arguments to the logger.
      logger.w(String.format(Locale.US, "Video size width and height must be > 0 but are [%dx%d]", width, height));
      return false;
    }
    // The limit is on the pixel area, not on each side. For example, 1280x720 = 921600 passes,
    // 1280x721 = 922880 fails, and a 3000x300 = 900000 frame also passes despite its width.
    if (width * height > 921600) {
      // The area is recomputed for the message, so the warning shows the same product that was
      // compared.
      logger.w("Precondition: Video size must not be above [%d] but is [%d] (%dx%d)", 921600, width * height, width, height);
      return false;
    }
    return true;
  }

  /**
   * Ensure dimensions aren't larger than max share communication size
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param width  share width
   * @param height share height
   * @return False if precondition is not met
   */
  public static boolean enforceShareSize(@NonNull final OldLogger logger, final int width, final int height) {
    // Zero or negative sides are rejected before the area is computed.
    if ((width <= 0) || (height <= 0)) {
      logger.w(String.format(Locale.US, "Share size width and height must be > 0 but are [%dx%d]", width, height));
      return false;
    }
    // Same area rule as for video with a larger cap. For example, 1920x1080 = 2073600 passes
    // exactly, and 1920x1081 = 2075520 fails.
    if (width * height > 2073600) {
      logger.w("Precondition: Share size must not be above [%d] but is [%d] (%dx%d)", 2073600, width * height, width, height);
      return false;
    }
    return true;
  }

  /**
   * Ensure local User status is {@link User.Status}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param user   {@link User} object to test
   * @param status {@link User.Status} status user must match
   * @return False if precondition is not met
   */
  public static boolean enforceUserStatus(@NonNull final OldLogger logger, @Nullable final User user, @NonNull final User.Status status) {
    // Unlike most checks here, a null User is accepted as input and reported as a failed
    // precondition instead of throwing.
    if (user == null) {
      logger.w("Precondition: User is null");
      return false;
    } else {
      // Status is read once so the comparison and the warning use the same value.
      final User.Status userStatus = user.status();
      if (userStatus != status) {
        logger.w("Precondition: User registration status must be [%s] but is [%s]", status, userStatus);
        return false;
      }
    }
    return true;
  }

  /**
   * Ensure User is of supplied type
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param user   {@link User} object to test
   * @param claz   Class to compare to
   * @return False if precondition is not met
   */
  public static boolean enforceUserType(@NonNull final OldLogger logger, @NonNull final User user, @NonNull final Class<?> claz) {
    // isAssignableFrom accepts subclasses and implementors of claz, not only the exact class.
    // Passing User.class therefore always succeeds.
    if (!claz.isAssignableFrom(user.getClass())) {
      // The actual runtime class is logged to show which concrete User type was rejected.
      logger.w("Precondition: User must be [%s] but is [%s]", claz, user.getClass().toString());
      return false;
    }
    return true;
  }

  /**
   * Ensure User is of supplied classes
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param user   {@link User} object to test
   * @param classA Class to compare to
   * @param classB Class to compare to
   * @return False if precondition is not met
   */
  public static boolean enforceUserType(@NonNull final OldLogger logger, @NonNull final User user, @NonNull final Class<?> classA, @NonNull final Class<?> classB) {
    // Passes if the user's runtime class is a subtype of either class. It fails only when neither
    // matches.
    if (!classA.isAssignableFrom(user.getClass()) && !classB.isAssignableFrom(user.getClass())) {
      logger.w("Precondition: User must be [%s] or [%s] but is [%s]", classA, classB, user.getClass().toString());
      return false;
    }
    return true;
  }

  /**
   * Ensure local MeetingPoint status is {@link net.midanex.sdk.MeetingPoint.Status}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param meetingPoint {@link MeetingPoint} object to test
   * @param status {@link net.midanex.sdk.MeetingPoint.Status} status MeetingPoint must match
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull final MeetingPoint meetingPoint, @NonNull final net.midanex.sdk.MeetingPoint.Status status) {
    // Status is read once so the check and the warning agree.
    final net.midanex.sdk.MeetingPoint.Status meetingPointStatus = meetingPoint.status();
    if (meetingPointStatus != status) {
      logger.w("Precondition: MeetingPoint status must be [%s] but is [%s]", status, meetingPointStatus);
      return false;
    }
    return true;
  }

  /**
   * Ensure local MeetingPoint status is {@link net.midanex.sdk.MeetingPoint.Status}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param meetingPoint {@link MeetingPoint} object to test
   * @param statusA {@link net.midanex.sdk.MeetingPoint.Status} status A MeetingPoint must match
   * @param statusB {@link net.midanex.sdk.MeetingPoint.Status} status B MeetingPoint must match
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull final MeetingPoint meetingPoint, @NonNull final net.midanex.sdk.MeetingPoint.Status statusA, @NonNull final net.midanex.sdk.MeetingPoint.Status statusB) {
    // Passes when the MeetingPoint status is either of the two given values.
    final net.midanex.sdk.MeetingPoint.Status meetingPointStatus = meetingPoint.status();
    if ((meetingPointStatus != statusA) && (meetingPointStatus != statusB)) {
      logger.w("Precondition: MeetingPoint status must be [%s] or [%s] but is [%s]", statusA, statusB, meetingPointStatus);
      return false;
    }
    return true;
  }

  /**
   * Ensure local MeetingPoint status is {@link net.midanex.sdk.MeetingPoint.Status}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param meetingPoint {@link MeetingPoint} object to test
   * @param statusA {@link net.midanex.sdk.MeetingPoint.Status} status A MeetingPoint must match
   * @param statusB {@link net.midanex.sdk.MeetingPoint.Status} status B MeetingPoint must match
   * @param statusC {@link net.midanex.sdk.MeetingPoint.Status} status C MeetingPoint must match
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointStatus(@NonNull final OldLogger logger, @NonNull final MeetingPoint meetingPoint, @NonNull final net.midanex.sdk.MeetingPoint.Status statusA, @NonNull final net.midanex.sdk.MeetingPoint.Status statusB, @NonNull final net.midanex.sdk.MeetingPoint.Status statusC) {
    // Passes when the MeetingPoint status is any of the three given values.
    final net.midanex.sdk.MeetingPoint.Status meetingPointStatus = meetingPoint.status();
    if ((meetingPointStatus != statusA) && (meetingPointStatus != statusB) && (meetingPointStatus != statusC)) {
      logger.w("Precondition: MeetingPoint status must be [%s] or [%s] or [%s] but is [%s]", statusA, statusB, statusC, meetingPointStatus);
      return false;
    }
    return true;
  }

  /**
   * Ensure we are host of the {@link MeetingPoint}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param meetingPoint {@link MeetingPoint} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointHost(@NonNull final OldLogger logger, @NonNull final MeetingPoint meetingPoint) {
    // Fails unless isHost() is true. This is the exact inverse of enforceMeetingPointAttendee, so
    // for one MeetingPoint exactly one of the two passes.
    if (!meetingPoint.isHost()) {
      logger.w("Precondition: User must be [host] of this MeetingPoint");
      return false;
    }
    return true;
  }

  /**
   * Ensure we are attendee (not host) of the {@link MeetingPoint}
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param meetingPoint {@link MeetingPoint} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointAttendee(@NonNull final OldLogger logger, @NonNull final MeetingPoint meetingPoint) {
    // Any non-host counts as attendee. No separate attendee flag is consulted.
    if (meetingPoint.isHost()) {
      logger.w("Precondition: User must be [attendee] of this MeetingPoint");
      return false;
    }
    return true;
  }

  /**
   * Ensure we are admin of the conference
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param conferenceModule {@link ConferenceModule} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceConferenceAdmin(@NonNull final OldLogger logger, @NonNull final ConferenceModule conferenceModule) {
    // myself() must return a non-null participant. Only its admin flag is checked.
    if (!conferenceModule.myself().isAdmin()) {
      logger.w("Precondition: User must be [admin] of this conference");
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link MeetingPoint.Config} is of specified types
   *
   * @param logger        Logger which prints warning if precondition is not met
   * @param config        Config currently linked with meetingpoint
   * @param classAllowedA Class types allowed in config
   * @param classAllowedB Class types allowed in config
   * @param classAllowedC Class types allowed in config
   * @return False if precondition is not met
   */
  public static boolean enforceMeetingPointConfigType(@NonNull final OldLogger logger, @NonNull final MeetingPoint.Config config, @NonNull final Class<?> classAllowedA, @NonNull final Class<?> classAllowedB, @NonNull final Class<?> classAllowedC) {
    // Each allowed class also admits its subclasses. The config fails only when it matches none of
    // the three.
    if (!classAllowedA.isAssignableFrom(config.getClass()) && !classAllowedB.isAssignableFrom(config.getClass()) && !classAllowedC.isAssignableFrom(config.getClass())) {
      logger.w("Precondition: Config must be [%s] or [%s] or [%s] but is [%s]", classAllowedA, classAllowedB, classAllowedC, config.getClass().toString());
      return false;
    }
    return true;
  }

  /**
   * Ensure {@link Call} object passed in is not <code>null</code>
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param call   {@link Call} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceCall(@NonNull final OldLogger logger, @Nullable final Call call) {
    // Null-check overload for a Call already in hand. It logs the same text as the Rtcc-based
    // overload below, so the warning does not tell the two apart.
    if (call == null) {
      logger.w("Precondition: A [call] must exist");
      return false;
    }
    return true;
  }

  /**
   * Ensure there is an active {@link Call} from {@link Rtcc} object passed in
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param rtcc   {@link Rtcc} object to test
   * @return False if precondition is not met
   */
  public static boolean enforceCall(@NonNull final OldLogger logger, @NonNull final Rtcc rtcc) {
    // Mirror of enforceNoCall: this passes only when the holder returned by call() holds a Call.
    if (rtcc.call().get() == null) {
      logger.w("Precondition: A [call] must exist");
      return false;
    }
    return true;
  }

  /**
   * Unique call status
   *
   * @param logger Logger which prints warning if precondition is not met
   * @param call   Call object to test
   * @param status Call status to compare to
   * @return Boolean indicating if call status was supplied status
   */
  public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status status) {
    // Status is read once so the comparison and the warning report the same value.
    final Call.Status callStatus = call.status();
    if (callStatus != status) {
      logger.w("Precondition: The [call] must be [%s] but is [%s]", status, callStatus);
      return false;
    }
    return true;
  }

  /**
   * Specific call statuses
   *
   * @param logger  Logger which prints warning if precondition is not met
   * @param call    Call object to test
   * @param statusA Call status to compare to
   * @param statusB Call status to compare to
   * @return Boolean indicating if call status was one of the supplied statuses
   */
  public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status statusA, @NonNull final Call.Status statusB) {
    // Passes when the call status equals either given status.
    final Call.Status callStatus = call.status();
    if ((callStatus != statusA) && (callStatus != statusB)) {
      logger.w("Precondition: The [call] must be [%s] or [%s] but is [%s]", statusA, statusB, callStatus);
      return false;
    }
    return true;
  }

  /**
   * Specific call statuses
   *
   * @param logger  Logger which prints warning if precondition is not met
   * @param call    Call object to test
   * @param statusA Call status to compare to
   * @param statusB Call status to compare to
   * @param statusC Call status to compare to
   * @return Boolean indicating if call status was one of the supplied statuses
   */
  public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status statusA, @NonNull final Call.Status statusB, @NonNull final Call.Status statusC) {
    // Passes when the call status equals any of the three given statuses.
    final Call.Status callStatus = call.status();
    if ((callStatus != statusA) && (callStatus != statusB) && (callStatus != statusC)) {
      logger.w("Precondition: The [call] must be [%s] or [%s] or [%s] but is [%s]", statusA, statusB, statusC, callStatus);
      return false;
    }
    return true;
  }

  /**
   * Specific call statuses
   *
   * @param logger  Logger which prints warning if precondition is not met
   * @param call    Call object to test
   * @param statusA Call status to compare to
   * @param statusB Call status to compare to
   * @param statusC Call status to compare to
   * @param statusD Call status to compare to
   * @return Boolean indicating if call status was one of the supplied statuses
   */
  public static boolean enforceCallStatus(@NonNull final OldLogger logger, @NonNull final Call call, @NonNull final Call.Status statusA, @NonNull final Call.Status statusB, @NonNull final Call.Status statusC, @NonNull final Call.Status statusD) {
    // Passes when the call status equals any of the four given statuses.
    final Call.Status callStatus = call.status();
    if ((callStatus != statusA) && (callStatus != statusB) && (callStatus != statusC) && (callStatus != statusD)) {
      logger.w("Precondition: The [call] must be [%s] or [%s] or [%s] or [%s] but is [%s]", statusA, statusB, statusC, statusD, callStatus);
      return false;
    }
    return true;
  }

  /**
   * Ensure Android {@link Permission} was granted by the application
   *
   * @param logger      Logger which prints warning if precondition is not met
   * @param context     Context
   * @param notifyTitle Title to display when notifying app that library requires permission
   * @param permissions Permissions to check
   */
  public static void enforcePermissions(@NonNull final OldLogger logger, @NonNull final Context context, @NonNull final String notifyTitle, @NonNull final Permission... permissions) {
    // The application context is used for the grant check and the Toast, so neither depends on the
    // given context staying alive. The description still uses the original context.
    final Context applicationContext = context.getApplicationContext();
    // All missing permissions are collected before failing, so one error lists every gap at once
    // instead of one per run.
    final StringBuilder missingPermissions = new StringBuilder();
    // With no permissions passed, the loop does nothing and the method returns normally.
    boolean missingPermission = false;
    for (final Permission permission : permissions) {
      if (!permission.isGranted(applicationContext)) {
        // Each missing entry starts with a newline, so the message shows one permission per line
        // after the title sentence.
        missingPermissions.append("\n").append(permission.value()).append(": ").append(permission.description(context));
        missingPermission = true;
      }
    }
    // Unlike the boolean checks above, a missing permission is fatal: it is logged, shown, and
    // then thrown.
    if (missingPermission) {
      final String message = notifyTitle + " requires the following permissions to be declared in [AndroidManifest.xml]:" + missingPermissions.toString();
      logger.e(message);
      // The Toast is shown before the throw so the message is visible on the device even if the
      // exception is swallowed. Toast.makeText needs a thread with a Looper.
      Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
      // The exception comes from RtccExceptions, so frames from this internal package are masked
      // in its stack trace.
      throw RtccExceptions.newIllegalStateException(message);
    }
  }
}
