/*
 * Runs one runtime permission request on behalf of a caller and hands the outcome back. start or
 * startFromOffline launches the activity with the permission list and a parcel-wrapped
 * ResultReceiver; onCreate validates the extras and asks the system once.
 * onRequestPermissionsResult derives rationale and never-ask-again flags, sends them to the
 * receiver with code 0 or -1, posts a PermissionsEvent on the Rtcc bus and finishes. The activity
 * also closes itself when a scenario ENDED status arrives while it is started.
 */
package com.lanmezo.universal.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;

import java.util.Arrays;
import java.util.List;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * Serves as both the key and the value of the marker extra that startFromOffline adds.
     */
    public final static String FROM = "from";

    /**
     * Passed to requestPermissions, but results are matched by comparing permission sets, not by
     * this code.
     */
    public final static int REQUEST_CODE = 1;
    public final static String EXTRA_PERMISSIONS = "permissions";
    public final static String EXTRA_RESULTS = "results";
    public final static String EXTRA_SHOULD_SHOW_RATIONALES = "results_should_show_rationale";
    public final static String EXTRA_NEVER_ASK_AGAIN = "never_ask_again";
    /**
     * Private because only start, startFromOffline and onCreate use this key.
     */
    private final static String EXTRA_RESULT_RECEIVER = "result_receiver";

    /**
     * Null when the intent lacks the receiver extra; every send below is guarded for that case.
     */
    @Nullable
    private ResultReceiver resultReceiver;
    /**
     * Set from the intent in onCreate; it is non-empty whenever the activity gets past onCreate,
     * which requestCorrespondsToResult relies on.
     */
    private String[] permissions;

    private static boolean requestCorrespondsToResult(String[] permissionsRequested, String[] resultPermissions) {

        // Compare two string arrays regardless of their order
        List<String> permissionsRequestedList = Arrays.asList(permissionsRequested);
        List<String> resultPermissionsList = Arrays.asList(resultPermissions);

        // Set equality, ignoring order and duplicates: {CAMERA, RECORD_AUDIO} matches
        // {RECORD_AUDIO, CAMERA}, while {CAMERA} does not match {CAMERA, RECORD_AUDIO}.
        return permissionsRequestedList.containsAll(resultPermissionsList) && resultPermissionsList.containsAll(permissionsRequestedList);
    }

    /**
     * Caller-side receiver: subclasses implement the grant and deny callbacks, and the getters
     * expose the raw arrays of the last result, null until one arrives.
     */
    public static abstract class PermissionsResultReceiver extends ResultReceiver {

        private String[] permissions;
        private int[] grantResults;
        private boolean[] shouldShowRationales;
        private boolean neverAskAgain;

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public PermissionsResultReceiver(@NonNull Handler handler) {
            super(handler);
        }

        /**
         * Delivers onReceiveResult through Universal's UI handler.
         */
        public PermissionsResultReceiver() {
            super(Universal.uiHandler());
        }

        /**
         * Stores every field before dispatching, so the getters already hold this result inside
         * the callbacks; a missing neverAskAgain reads as false, and a result code other than 0 or
         * -1 updates the fields but calls neither method.
         */
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            permissions = resultData.getStringArray(PermissionsActivity.EXTRA_PERMISSIONS);
            grantResults = resultData.getIntArray(PermissionsActivity.EXTRA_RESULTS);
            shouldShowRationales = resultData.getBooleanArray(PermissionsActivity.EXTRA_SHOULD_SHOW_RATIONALES);
            final boolean neverAskAgain = resultData.getBoolean(PermissionsActivity.EXTRA_NEVER_ASK_AGAIN);
            this.neverAskAgain = neverAskAgain;

            // -1 reports a denial, 0 a grant
            switch (resultCode) {
                case 0:
                    onPermissionsGranted();
                    break;

                case -1:
                    onPermissionsDenied(neverAskAgain);
                    break;
            }

        }

        public abstract void onPermissionsGranted();

        public abstract void onPermissionsDenied(boolean neverAskAgain);

        public final String[] getPermissions() {
            return this.permissions;
        }

        public final boolean[] getShouldShowRationales() {
            return shouldShowRationales;
        }

        public final int[] getGrantResults() {
            return grantResults;
        }

        public final boolean isNeverAskAgain() {
            return neverAskAgain;
        }
    }

    /**
     * Requests the given permissions and answers through the receiver.
     */
    public static void start(@NonNull final Context context, @NonNull final PermissionsResultReceiver resultReceiver, @NonNull @Size(min = 1) String... permissions) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application context,
        // start the activity.
        final Intent intent = new Intent(context, PermissionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RESULT_RECEIVER, wrapResultReceiver(resultReceiver));

        context.startActivity(intent);
    }

    /**
     * Like start, with the FROM extra telling that the offline screens asked.
     */
    public static void startFromOffline(@NonNull final Context context, @NonNull final PermissionsResultReceiver resultReceiver, @NonNull @Size(min = 1) String... permissions) {
        final Intent intent = new Intent(context, PermissionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM, FROM);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RESULT_RECEIVER, wrapResultReceiver(resultReceiver));

        context.startActivity(intent);
    }

    /**
     * Round-trips the receiver through a Parcel so that a plain ResultReceiver
     * is put into the intent.
     *
     * @param resultReceiver the receiver to wrap
     * @return the resulting ResultReceiver, already wrapped
     */
    @NonNull
    private static ResultReceiver wrapResultReceiver(@NonNull final PermissionsResultReceiver resultReceiver) {
        final Parcel parcel = Parcel.obtain();

        // Writing puts only the receiver's binder into the parcel; the copy built from it forwards
        // send to the original's onReceiveResult, and the intent carries no app-defined subclass
        // to unmarshal.
        resultReceiver.writeToParcel(parcel, 0);
        // IMPORTANT: making sure to reset the " data position " prevent
        // the created ResultReceiver from reading the parcel from the end.
        parcel.setDataPosition(0);

        ResultReceiver wrappedReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
        // The copy no longer reads the parcel, so the parcel goes back to the pool right away.
        parcel.recycle();

        return wrappedReceiver;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // A relaunch from recents replays the old intent, so it is closed instead of prompting
        // again.
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            finish();
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
            return;
        }

        permissions = extras.getStringArray(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        resultReceiver = extras.getParcelable(EXTRA_RESULT_RECEIVER);

        // Only the first creation asks; a recreated instance with saved state does not issue the
        // request again.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestPermissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestPermissions, grantResults);

        // A result whose permission set differs from the stored array is ignored, except an empty
        // one (interrupted request), which is reported as a denial.
        if (!requestCorrespondsToResult(permissions, requestPermissions)) {
            // A mismatched non-empty result is dropped and the activity stays open; an empty one
            // sends code -1 with empty rationale flags and neverAskAgain false, posts no
            // PermissionsEvent, and finishes.
            if (requestPermissions.length == 0) {
                if (resultReceiver != null) {
                    final Bundle extras = new Bundle(4);
                    extras.putStringArray(EXTRA_PERMISSIONS, requestPermissions);
                    extras.putIntArray(EXTRA_RESULTS, grantResults);
                    extras.putBooleanArray(EXTRA_SHOULD_SHOW_RATIONALES, new boolean[0]);
                    extras.putBoolean(EXTRA_NEVER_ASK_AGAIN, false);
                    resultReceiver.send(-1, extras);
                }
                finish();
            }
            return;
        }

        // Read after the dialog closed, one flag per permission in the order the system returned
        // them.
        boolean[] shouldShowRationales = new boolean[requestPermissions.length];
        for (int i = 0; i < shouldShowRationales.length; i++) {
            shouldShowRationales[i] = ActivityCompat.shouldShowRequestPermissionRationale(this, requestPermissions[i]);
        }

        final boolean granted = Permissions.hasGrantedPermissions(grantResults);

        // Starts true only on denial and is cleared as soon as one permission is still refused yet
        // would show a rationale, since that permission can be asked again. Example: CAMERA denied
        // with a rationale available gives false; CAMERA denied with no rationale leaves it true.
        boolean neverAskAgain = !granted;
        if (neverAskAgain) {
            for (final String permission : requestPermissions) {
                final boolean permissionGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                final boolean shouldShowRationales_ = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (!permissionGranted && shouldShowRationales_) {
                    neverAskAgain = false;
                    break;
                }
            }
        }

        // Uses the same extras keys that PermissionsResultReceiver.onReceiveResult reads; code 0
        // reaches onPermissionsGranted and -1 reaches onPermissionsDenied.
        if (resultReceiver != null) {
            final Bundle extras = new Bundle(4);
            extras.putStringArray(EXTRA_PERMISSIONS, requestPermissions);
            extras.putIntArray(EXTRA_RESULTS, grantResults);
            extras.putBooleanArray(EXTRA_SHOULD_SHOW_RATIONALES, shouldShowRationales);
            extras.putBoolean(EXTRA_NEVER_ASK_AGAIN, neverAskAgain);
            // -1 reports a denial, 0 a grant
            resultReceiver.send(granted ? 0 : -1, extras);
        }

        // Posted whether or not a receiver exists, so bus subscribers see the same result.
        Rtcc.instance().bus().post(new PermissionsEvent(requestPermissions, grantResults, shouldShowRationales, neverAskAgain));

        finish();
    }

    /**
     * Only ENDED closes the activity; other statuses are ignored. Events arrive only between
     * onStart and onStop, while the activity is registered.
     */
    @Event
    public void onScenarioStatusEvent(@NonNull Scenario.StatusEvent event) {
        switch (event.status()) {
            case ENDED:
                finish();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Universal.register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        Universal.unregister(this);

        super.onStop();
    }
}
