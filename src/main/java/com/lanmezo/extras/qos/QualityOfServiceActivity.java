/*
 * Hosts a device quality audit as a vertical stepper with five sections: hardware, camera,
 * network, a test call with live video, and overall results. onCreate sets colours, spinners and
 * the permission list, initialises Rtcc, registers on its event bus, reads any running audit from
 * AuditService, binds the views and renders every section. A start button, an auto-start extra or
 * the refresh menu item calls startAudit, which checks permissions before asking AuditService to
 * start. Audit and call events then reach the @Event handlers, which store the audit, redraw the
 * affected section, and attach or release the video views. onStop aborts the audit unless the
 * activity is only being recreated, and onDestroy resets the service when the activity finishes.
 */
package com.lanmezo.extras.qos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.transition.TransitionManager;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.quality.QualityOfService;
import com.lanmezo.universal.ui.IndeterminateDrawable;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.view.VideoConsumerView;
import net.midanex.sdk.internal.view.VideoProducerCameraView;
import net.midanex.sdk.util.ScaleType;

/**
 * Screen that starts an audit, draws each step's status, result colours and details, and ties the
 * test call's local and remote video to two views. The audit object is owned by AuditService and
 * reaches this class only through getAudit and bus events.
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public class QualityOfServiceActivity extends AppCompatActivity {

    /**
     * Boolean intent extra. onCreate reads it only on a fresh launch with no audit already
     * present, and a true value starts the audit at once.
     */
    private static final String KEY_AUTO_START = "com.lanmezo.extras.quality.AUTO_START";

    /**
     * Request code for the runtime permission dialog. The answer arrives in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    /**
     * Request code for the app settings screen. When that screen returns, onActivityResult tries
     * startAudit again without prompting.
     */
    private static final int REQUEST_CODE_APPLICATION_DETAILS_SETTINGS = 2;

    /**
     * Not final because onCreate swaps in a longer array on API 30 and above. It must be set
     * before any startAudit call.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Lets a denied permission be asked for again only once. After one re-request this becomes
     * false, so the next denial goes to the settings screen instead of prompting in a loop.
     */
    private boolean allowRecursivePermissionRequest = true;
    private ViewGroup rootStart;
    /**
     * Parent of the start panel, used as the transition root when startAudit hides that panel.
     */
    private ViewGroup root;
    /**
     * Stepper scroll view, used as the transition root for section visibility changes and scrolled
     * to the bottom when remote video attaches.
     */
    private ScrollView rootStepper;
    private ImageView hardwareAvatar;
    private TextView hardwareTitle;
    private TextView hardwareCpu;
    private TextView hardwareRam;
    private ImageView cameraAvatar;
    private TextView cameraTitle;
    private TextView cameraFlash;
    private TextView cameraZoom;
    private TextView cameraAutofocus;
    private TextView cameraUsb;
    private ImageView networkAvatar;
    private TextView networkTitle;
    private ImageView callAvatar;
    private TextView callTitle;
    private VideoProducerCameraView producerView;
    private VideoConsumerView consumerView;
    private TextView networkType;
    private TextView networkPlatform;
    private TextView networkLatency;
    private ImageView resultsAvatar;
    private TextView resultsTitle;
    private TextView resultsSubtitle;
    private View hardwareResults;
    private View cameraResults;
    private View networkResults;
    private View callActive;
    private View callResults;
    private View resultsResults;
    private TextView callIndicatorOut;
    private TextView callIndicatorIn;
    private TextView callEta;
    /**
     * Status colours resolved once in init and shared by renderAvatar, resultToColor and the
     * results subtitle.
     */
    private @ColorInt
    int colorSuccess;
    private @ColorInt
    int colorWarning;
    private @ColorInt
    int colorFailure;
    private @ColorInt
    int colorPending;
    private @ColorInt
    int colorActive;
    private TextView hardwareBattery;
    /**
     * One running spinner shared by every step avatar. Only a step in the ACTIVE state shows it.
     */
    private IndeterminateDrawable indeterminateDrawableAvatar;
    /**
     * Larger spinner set as the remote video view's background while the call step is pending, and
     * removed when the call step is done.
     */
    private IndeterminateDrawable indeterminateDrawableVideo;
    /**
     * Current audit, or null when none is known. It is read from AuditService in onCreate and
     * replaced on Started and Step events.
     */
    private @Nullable
    Audit audit;
    /**
     * Rtcc singleton taken in onCreate. setupVideo, teardownVideo and updateCall ask it for the
     * current call.
     */
    private Rtcc rtcc;

    /**
     * Looks up every view after setContentView and wires the start button. It ends with
     * setupVideo, so rtcc must already be assigned, which onCreate does first. This lets a call
     * that is already active show video right away when the activity is recreated.
     */
    private void bindUi() {
        rootStart = findViewById(R.id.root_start);
        rootStepper = findViewById(R.id.root_stepper);
        rootStepper.setSmoothScrollingEnabled(true);
        // The start panel's parent is taken as the transition root, so it must be a ViewGroup.
        root = (ViewGroup) rootStart.getParent();
        hardwareAvatar = findViewById(R.id.universal_extras_quality_hardware_avatar);
        hardwareTitle = findViewById(R.id.universal_extras_quality_hardware_title);
        hardwareResults = findViewById(R.id.universal_extras_quality_hardware_results);
        hardwareCpu = findViewById(R.id.universal_extras_quality_hardware_cpu);
        hardwareRam = findViewById(R.id.universal_extras_quality_hardware_ram);
        hardwareBattery = findViewById(R.id.universal_extras_quality_hardware_battery);
        cameraAvatar = findViewById(R.id.universal_extras_quality_camera_avatar);
        cameraTitle = findViewById(R.id.universal_extras_quality_camera_title);
        cameraResults = findViewById(R.id.universal_extras_quality_camera_results);
        cameraFlash = findViewById(R.id.universal_extras_quality_camera_flash);
        cameraZoom = findViewById(R.id.universal_extras_quality_camera_zoom);
        cameraAutofocus = findViewById(R.id.universal_extras_quality_camera_autofocus);
        cameraUsb = findViewById(R.id.universal_extras_quality_camera_usb);
        networkAvatar = findViewById(R.id.universal_extras_quality_network_avatar);
        networkTitle = findViewById(R.id.universal_extras_quality_network_title);
        networkResults = findViewById(R.id.universal_extras_quality_network_results);
        networkType = findViewById(R.id.universal_extras_quality_network_type);
        networkPlatform = findViewById(R.id.universal_extras_quality_network_platform);
        networkLatency = findViewById(R.id.universal_extras_quality_network_latency);
        callAvatar = findViewById(R.id.universal_extras_quality_call_avatar);
        callTitle = findViewById(R.id.universal_extras_quality_call_title);
        callActive = findViewById(R.id.universal_extras_quality_call_active);
        callResults = findViewById(R.id.universal_extras_quality_call_results);
        callEta = findViewById(R.id.universal_extras_quality_call_eta);
        resultsAvatar = findViewById(R.id.universal_extras_quality_results_avatar);
        resultsTitle = findViewById(R.id.universal_extras_quality_results_title);
        resultsSubtitle = findViewById(R.id.universal_extras_quality_results_subtitle);
        resultsResults = findViewById(R.id.universal_extras_quality_results_results);
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true means missing permissions trigger a request dialog instead of being
                // ignored.
                startAudit(true);
            }
        });
        producerView = findViewById(R.id.video_producer);
        consumerView = findViewById(R.id.video_consumer);
        consumerView.setScaleType(ScaleType.CROP);
        callIndicatorOut = findViewById(R.id.call_indicator_out);
        callIndicatorIn = findViewById(R.id.call_indicator_in);
        setupVideo();
    }

    /**
     * Formats a byte count with binary units, one optional decimal and grouping separators. Zero
     * or negative input gives "0" with no unit.
     */
    private static String bytes2size(long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"", "K", "M", "G", "T", "P", "E"};
        // Computes floor(log base 1024 of bytes) to choose the unit. For example, 1536 gives 1.06,
        // floored to 1, so 1536 / 1024 = 1.5 and the result is "1.5 KB". For 500 the index is 0,
        // giving "500 B".
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups] + "B";
    }

    /**
     * Stops checking at the first permission that is not granted. An empty array returns true.
     */
    private static boolean hasAllRequiredPermissions(@SuppressWarnings("SameParameterValue") @NonNull Activity activity, @NonNull String[] permissions) {
        boolean result = true;
        final int permissionsLength = permissions.length;
        for (int i = 0; result && (i < permissionsLength); ++i) {
            result = ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Resolves colours and builds the two spinners before the layout exists. Both spinners are
     * started here and keep animating for the activity's lifetime, whether or not they are shown.
     */
    private void init() {
        colorSuccess = ContextCompat.getColor(this, R.color.universal_extras_qos_status_success);
        colorWarning = ContextCompat.getColor(this, R.color.universal_extras_qos_status_warning);
        colorFailure = ContextCompat.getColor(this, R.color.universal_extras_qos_status_failure);
        colorPending = ContextCompat.getColor(this, R.color.universal_extras_qos_status_pending);
        colorActive = ContextCompat.getColor(this, R.color.universal_extras_qos_status_active);
        indeterminateDrawableAvatar = new IndeterminateDrawable.Builder(this)
                .color(0xFFFFFFFF)
                .strokeWidth(2)
                .padding(4)
                .build();
        indeterminateDrawableAvatar.start();
        indeterminateDrawableVideo = new IndeterminateDrawable.Builder(this)
                .color(0xFFFFFFFF)
                .strokeWidth(4)
                .padding(64)
                .build();
        indeterminateDrawableVideo.start();
    }

    /**
     * Opens this app's system details screen so the user can grant permissions by hand. The return
     * is handled in onActivityResult under the given request code.
     */
    private static void redirectPermissions(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Styles one step's avatar and title from its status. A null step is treated as PENDING, only
     * ACTIVE gets elevation and the spinner, and a DONE step with an UNDEFINED result looks the
     * same as a pending one.
     */
    private void renderAvatar(@NonNull ImageView avatar, @NonNull TextView title, @Nullable AuditStep step) {
        ViewCompat.setElevation(avatar, (step != null) && (step.status() == Audit.Status.ACTIVE) ? getResources().getDimension(R.dimen.universal_extras_qos_avatar_elevation) : 0);
        final Audit.Status status = step == null
                ? Audit.Status.PENDING
                : step.status();
        switch (status) {
            case PENDING:
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_pending);
                avatar.setImageDrawable(null);
                title.setTextColor(colorPending);
                break;
            case ACTIVE:
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_active);
                avatar.setImageDrawable(indeterminateDrawableAvatar);
                title.setTextColor(colorActive);
                break;
            case ABORTED:
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_failure);
                avatar.setImageResource(R.drawable.universal_extras_qos_ic_error_outline_white_24dp);
                title.setTextColor(colorFailure);
                break;
            case DONE:
                // The step cannot be null on this branch, because a null step already maps to
                // PENDING above.
                final Audit.Result result = step == null
                        ? Audit.Result.UNDEFINED
                        : step.result();
                switch (result) {
                    case UNDEFINED:
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_pending);
                        avatar.setImageDrawable(null);
                        title.setTextColor(colorPending);
                        break;
                    case SUCCESS:
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_success);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_done_white_24dp);
                        title.setTextColor(colorSuccess);
                        break;
                    case WARNING:
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_warning);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_done_white_24dp);
                        title.setTextColor(colorWarning);
                        break;
                    case FAILURE:
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_failure);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_error_outline_white_24dp);
                        title.setTextColor(colorFailure);
                        break;
                }
                break;
        }
    }

    /**
     * Redraws all five sections from the current audit. A null audit draws every section as
     * pending with no details.
     */
    private void renderUi() {
        updateHardware(audit != null ? audit.hardware : null);
        updateCamera(audit != null ? audit.camera : null);
        updateNetwork(audit != null ? audit.network : null);
        updateCall(audit != null ? audit.call : null);
        updateResults(audit != null ? audit.results : null);
        supportInvalidateOptionsMenu();
    }

    /**
     * Maps a result to its status colour. UNDEFINED and any other value fall back to the pending
     * colour.
     */
    private @ColorInt
    int resultToColor(Audit.Result result) {
        switch (result) {
            case SUCCESS:
                return colorSuccess;
            case WARNING:
                return colorWarning;
            case FAILURE:
                return colorFailure;
            default:
                return colorPending;
        }
    }

    /**
     * Attaches video only when Rtcc has an active call. The remote participant is the first
     * conference member, or the one-to-one peer. The consumer view is attached only if it is not
     * already bound to that participant, so repeated participant or status events do not rebind
     * it. The local camera producer is assigned on every call.
     */
    private void setupVideo() {
        final Call call = rtcc.call().get();
        if ((call == null) || (call.status() != Call.Status.ACTIVE)) return;
        final Participant participant;
        if (call.isConference()) {
            final Participant[] participants = call.conference().participants();
            // An empty conference leaves the participant null, so only the producer is attached.
            participant = participants.length > 0 ? participants[0] : null;
        } else {
            participant = call.participant();
        }
        if ((participant != null) && (participant.videoConsumer() != consumerView)) {
            participant.videoConsumer(consumerView);
            final ScrollView container = rootStepper;
            // Waits one second before scrolling the stepper to the bottom so the freshly attached
            // video is in view. The scroll view is captured in a final local for the runnable.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.fullScroll(View.FOCUS_DOWN);
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
        call.video().producer(producerView);
    }

    /**
     * Plain-text send intent carrying the results URL.
     */
    private static Intent shareIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Does nothing for a null or empty URL. On API 24 and above it offers both share and view
     * targets, and below that only share targets.
     */
    private void shareResults(@Nullable String url) {
        if (TextUtils.isEmpty(url)) return;
        if (SdkUtilsKt.isAtLeastSdk24()) {
            shareResultsPostN(url);
        } else {
            shareResultsPreN(url);
        }
    }

    /**
     * Builds a chooser around an empty intent and lists the share and view intents as initial
     * choices. If nothing resolves the chooser, it falls back to the share-only path.
     */
    private void shareResultsPostN(String url) {
        Intent shareIntent = Intent.createChooser(new Intent(), null);
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                shareIntent(url),
                viewIntent(url),
        });
        boolean canShowChooser = shareIntent.resolveActivity(getPackageManager()) != null;
        if (canShowChooser) {
            startActivity(shareIntent);
        } else {
            shareResultsPreN(url);
        }
    }

    /**
     * Starts the share chooser only when it resolves. Otherwise it does nothing.
     */
    private void shareResultsPreN(String url) {
        Intent shareIntent = Intent.createChooser(shareIntent(url), null);
        boolean canShowChooser = shareIntent.resolveActivity(getPackageManager()) != null;
        if (canShowChooser) startActivity(shareIntent);
    }

    /**
     * Permissions are checked first. If they are missing, only a user action triggers a request,
     * so calls after a permission result or a settings return cannot loop back into a dialog. With
     * permissions in place it returns silently while AuditService is not ready. Otherwise it hides
     * the start panel once with a transition, keeps the screen on, and starts the service.
     */
    private void startAudit(boolean userInitiatedAction) {
        final boolean hasAllAudioPermissions = hasAllRequiredPermissions(this, PERMISSIONS);
        if (hasAllAudioPermissions) {
            final boolean isReady = AuditService.isReady();
            if (!isReady) {
                return;
            }
            if (rootStart.getVisibility() != View.GONE) {
                TransitionManager.beginDelayedTransition(root);
                rootStart.setVisibility(View.GONE);
            }
            // keep the screen on until we are done
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The keep-screen-on flag set just above is cleared only by onAbortedEvent and
            // onFinishedEvent.
            AuditService.start(this);
        } else if (userInitiatedAction) {
            requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * Releases the remote view from whichever participant currently holds it, then releases the
     * local producer. It does nothing when Rtcc has no call.
     */
    private void teardownVideo() {
        final Call call = rtcc.call().get();
        if (call == null) {
            return;
        }
        {
            final Participant participant = consumerView.participant();
            if (participant != null) {
                participant.releaseVideoConsumer();
            }
        }
        call.video().releaseProducer();
    }

    /**
     * Sets the text colour and tints all four compound drawables in SRC_IN mode. mutate() gives
     * each drawable its own state, so the tint does not spread to other views that use the same
     * drawable resource.
     */
    private static void tintTextAndCompoundDrawables(@NonNull TextView textView, @ColorInt int color) {
        textView.setTextColor(color);
        Drawable drawables[] = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; ++i) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                final Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(wrapped, color);
                DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
                drawables[i] = drawable;
            }
        }
        // setCompoundDrawables keeps the drawables' existing bounds, so this re-applies them
        // without resizing.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Draws the call section by status. While PENDING, the spinner shows behind the remote video.
     * While ACTIVE, the remaining time shows, and indicators stay pending-coloured until the first
     * indicator arrives, then take the latest snapshot results. When DONE, the final outgoing and
     * incoming results replace the snapshots and the spinner is removed. When ABORTED, both panels
     * are hidden.
     */
    private void updateCall(@Nullable AuditStepCall call) {
        renderAvatar(callAvatar, callTitle, call);
        final Audit.Status status = call != null
                ? call.status()
                : Audit.Status.PENDING;
        switch (status) {
            case PENDING:
                callEta.setVisibility(View.GONE);
                setBackgroundDrawableCompat(consumerView, indeterminateDrawableVideo);
                updateVisibility(callActive, View.GONE);
                updateVisibility(callResults, View.GONE);
                break;
            case ACTIVE:
                callEta.setVisibility(View.VISIBLE);
                // call is non-null here, since a null step maps to PENDING.
                callEta.setText(getString(R.string.universal_extras_qos_stepper_call_eta, call.remainingTime()));
                final Call theCall = rtcc.call().get();
                // The step can be ACTIVE before Rtcc reports an active call. Until it does,
                // neither panel is shown.
                if ((theCall == null) || (theCall.status() != Call.Status.ACTIVE)) {
                    updateVisibility(callActive, View.GONE);
                    updateVisibility(callResults, View.GONE);
                    break;
                }
                if (call.lastIndicator() == null) {
                    tintTextAndCompoundDrawables(callIndicatorOut, colorPending);
                    tintTextAndCompoundDrawables(callIndicatorIn, colorPending);
                    updateVisibility(callResults, View.GONE);
                } else {
                    tintTextAndCompoundDrawables(callIndicatorOut, resultToColor(call.snapshotLqiResult()));
                    tintTextAndCompoundDrawables(callIndicatorIn, resultToColor(call.snapshotRqiResult()));
                    updateVisibility(callResults, View.VISIBLE);
                }
                updateVisibility(callActive, View.VISIBLE);
                break;
            case DONE:
                setBackgroundDrawableCompat(consumerView, null);
                callEta.setVisibility(View.GONE);
                tintTextAndCompoundDrawables(callIndicatorOut, resultToColor(call.lqiResult()));
                tintTextAndCompoundDrawables(callIndicatorIn, resultToColor(call.rqiResult()));
                setBackgroundDrawableCompat(consumerView, null);
                updateVisibility(callResults, View.VISIBLE);
                updateVisibility(callActive, View.GONE);
                break;
            case ABORTED:
                callEta.setVisibility(View.GONE);
                updateVisibility(callActive, View.GONE);
                updateVisibility(callResults, View.GONE);
                break;
        }
    }

    /**
     * Camera details appear only once the step is DONE, and every line is tinted with the success
     * colour. Flash, zoom and autofocus lines show only when the camera flag is set, and the USB
     * line depends only on its own flag. An ABORTED step leaves the panel as it was.
     */
    private void updateCamera(@Nullable AuditStepCamera camera) {
        renderAvatar(cameraAvatar, cameraTitle, camera);
        final Audit.Status status = camera != null
                ? camera.status()
                : Audit.Status.PENDING;
        switch (status) {
            case PENDING:
            case ACTIVE:
                updateVisibility(cameraResults, View.GONE);
                break;
            case DONE:
                final int visibility = camera.camera ? View.VISIBLE : View.GONE;
                cameraFlash.setVisibility(visibility);
                cameraZoom.setVisibility(visibility);
                cameraAutofocus.setVisibility(visibility);
                cameraFlash.setCompoundDrawablesWithIntrinsicBounds(camera.flash ? R.drawable.universal_extras_qos_ic_flash_on_black_20dp : R.drawable.universal_extras_qos_ic_flash_off_black_20dp, 0, 0, 0);
                tintTextAndCompoundDrawables(cameraFlash, resultToColor(Audit.Result.SUCCESS));
                // The "#.#" pattern drops a trailing zero. A zoom of 4.0 shows "4", and 2.5 shows
                // "2.5".
                cameraZoom.setText(getString(R.string.universal_extras_qos_stepper_camera_zoom, new DecimalFormat("#.#").format(camera.zoom)));
                tintTextAndCompoundDrawables(cameraZoom, resultToColor(Audit.Result.SUCCESS));
                cameraAutofocus.setVisibility(camera.camera && camera.autofocus ? View.VISIBLE : View.GONE);
                tintTextAndCompoundDrawables(cameraAutofocus, resultToColor(Audit.Result.SUCCESS));
                cameraUsb.setVisibility(camera.usb ? View.VISIBLE : View.GONE);
                tintTextAndCompoundDrawables(cameraUsb, resultToColor(Audit.Result.SUCCESS));
                updateVisibility(cameraResults, View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the CPU, RAM and battery lines once the step is DONE, each tinted by its own result.
     */
    private void updateHardware(@Nullable AuditStepHardware hardware) {
        renderAvatar(hardwareAvatar, hardwareTitle, hardware);
        final Audit.Status status = hardware != null
                ? hardware.status()
                : Audit.Status.PENDING;
        switch (status) {
            case PENDING:
            case ACTIVE:
                updateVisibility(hardwareResults, View.GONE);
                break;
            case DONE:
                // Divides the speed by one million and prints one decimal, so 1,800,000 shows as
                // "1.8". Zero or negative input shows "?".
                hardwareCpu.setText(getString(R.string.universal_extras_qos_stepper_hardware_cpu,
                        hardware.cpuCoreSpeedKHz <= 0 ? "?" : String.format(Locale.getDefault(), "%.1f", (float) (hardware.cpuCoreSpeedKHz) / 1000000), hardware.cpuCoreCount));
                tintTextAndCompoundDrawables(hardwareCpu, resultToColor(hardware.cpuResult()));
                hardwareRam.setText(bytes2size(hardware.totalRam));
                tintTextAndCompoundDrawables(hardwareRam, resultToColor(hardware.ramResult()));
                int batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_unknown_black_20dp;
                // Picks the highest threshold the level reaches. For example, 75 fails 100, 90 and
                // 80 and matches 60. Any level from 0 to 19 gets the alert icon, and a negative
                // level keeps the unknown icon.
                if (hardware.batteryLevel >= 100) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_full_black_20dp;
                } else if (hardware.batteryLevel >= 90) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_90_black_20dp;
                } else if (hardware.batteryLevel >= 80) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_80_black_20dp;
                } else if (hardware.batteryLevel >= 60) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_60_black_20dp;
                } else if (hardware.batteryLevel >= 50) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_50_black_20dp;
                } else if (hardware.batteryLevel >= 30) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_30_black_20dp;
                } else if (hardware.batteryLevel >= 20) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_20_black_20dp;
                } else if (hardware.batteryLevel >= 0) {
                    batteryDrawableResId = R.drawable.universal_extras_qos_ic_battery_alert_black_20dp;
                }
                hardwareBattery.setCompoundDrawablesWithIntrinsicBounds(batteryDrawableResId, 0, 0, 0);
                hardwareBattery.setText(getString(R.string.universal_extras_qos_stepper_hardware_battery, hardware.batteryLevel));
                tintTextAndCompoundDrawables(hardwareBattery, resultToColor(hardware.batteryResult()));
                updateVisibility(hardwareResults, View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the connection type, platform and latency lines once the step is DONE. A null type
     * gets the cellular-off icon. All mobile kinds and UNKNOWN share the cellular icon, and WIFI
     * gets the wifi icon.
     */
    private void updateNetwork(@Nullable AuditStepNetwork network) {
        renderAvatar(networkAvatar, networkTitle, network);
        final Audit.Status status = network != null
                ? network.status()
                : Audit.Status.PENDING;
        switch (status) {
            case PENDING:
            case ACTIVE:
                updateVisibility(networkResults, View.GONE);
                break;
            case DONE:
                if (network.type == null) {
                    networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_cellular_off_black_20dp, 0, 0, 0);
                } else {
                    switch (network.type) {
                        case WIFI:
                            networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_wifi_4_bar_black_20dp, 0, 0, 0);
                            break;
                        case MOBILE_2G:
                        case MOBILE_3G:
                        case MOBILE_4G:
                        case UNKNOWN:
                            networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_cellular_4_bar_black_20dp, 0, 0, 0);
                            break;
                    }
                }
                // parseNetworkType returns null for UNKNOWN or a null type, which leaves the label
                // empty next to its icon.
                networkType.setText(parseNetworkType(network.type));
                tintTextAndCompoundDrawables(networkType, resultToColor(network.typeResult()));
                // Text comes from AuditStepNetwork.platformKeyToCityName applied to the stored
                // platform key.
                networkPlatform.setText(AuditStepNetwork.platformKeyToCityName(network.platform));
                tintTextAndCompoundDrawables(networkPlatform, resultToColor(network.platformResult()));
                // A latency of zero or less clears the text, but the line is still tinted by its
                // result.
                if (network.latency <= 0) {
                    networkLatency.setText(null);
                } else {
                    networkLatency.setText(getString(R.string.universal_extras_qos_stepper_network_latency, network.latency));
                }
                tintTextAndCompoundDrawables(networkLatency, resultToColor(network.latencyResult()));
                updateVisibility(networkResults, View.VISIBLE);
                break;
        }
    }

    /**
     * Sets the summary title and subtitle. Pending, active and UNDEFINED states show the default
     * title with no subtitle. An ABORTED audit is shown with the failure texts and colour.
     */
    private void updateResults(@Nullable AuditStepResults results) {
        renderAvatar(resultsAvatar, resultsTitle, results);
        final Audit.Status status = results != null
                ? results.status()
                : Audit.Status.PENDING;
        switch (status) {
            case PENDING:
            case ACTIVE:
                resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title);
                resultsSubtitle.setText(null);
                updateVisibility(resultsResults, View.GONE);
                break;
            case DONE:
                switch (results.result()) {
                    case UNDEFINED:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title);
                        resultsSubtitle.setText(null);
                        break;
                    case SUCCESS:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_success);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_success);
                        resultsSubtitle.setTextColor(colorSuccess);
                        break;
                    case WARNING:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_warning);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_warning);
                        resultsSubtitle.setTextColor(colorWarning);
                        break;
                    case FAILURE:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_failure);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_failure);
                        resultsSubtitle.setTextColor(colorFailure);
                        break;
                }
                updateVisibility(resultsResults, View.VISIBLE);
                break;
            case ABORTED:
                resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_failure);
                resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_failure);
                resultsSubtitle.setTextColor(colorFailure);
                updateVisibility(resultsResults, View.VISIBLE);
                break;
        }
    }

    /**
     * Skips the transition when nothing changes, so repeated redraws do not start empty animations
     * on the stepper.
     */
    private void updateVisibility(@NonNull View view, int visibility) {
        if (view.getVisibility() == visibility) {
            // nothing changes, keep it quiet
            return;
        }
        TransitionManager.beginDelayedTransition(rootStepper);
        view.setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_APPLICATION_DETAILS_SETTINGS:
                startAudit(false);
                break;
        }
    }

    @Event
    @UiThread
    public void onAuditStepEvent(@NonNull AuditEvent.Step event) {
        this.audit = event.audit();
        final AuditStep auditStep = event.step();
        if (auditStep instanceof AuditStepHardware) {
            updateHardware((AuditStepHardware) auditStep);
        } else if (auditStep instanceof AuditStepCamera) {
            updateCamera((AuditStepCamera) auditStep);
        } else if (auditStep instanceof AuditStepNetwork) {
            updateNetwork((AuditStepNetwork) auditStep);
        } else if (auditStep instanceof AuditStepCall) {
            updateCall((AuditStepCall) auditStep);
        } else if (auditStep instanceof AuditStepResults) {
            updateResults((AuditStepResults) auditStep);
        }
        supportInvalidateOptionsMenu();
    }

    @Event
    @UiThread
    public void onCallIndicatorEvent(@NonNull AuditEvent.Step.Call event) {
        tintTextAndCompoundDrawables(callIndicatorOut, resultToColor(event.lqiResult()));
        tintTextAndCompoundDrawables(callIndicatorIn, resultToColor(event.rqiResult()));
        callEta.setText(getString(R.string.universal_extras_qos_stepper_call_eta, event.step().remainingTime()));
        callEta.setVisibility(View.VISIBLE);
        if (callActive.getVisibility() != View.VISIBLE) {
            updateVisibility(callActive, View.VISIBLE);
        }
        if (callResults.getVisibility() != View.VISIBLE) {
            updateVisibility(callResults, View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        init();
        setContentView(R.layout.universal_extras_qos_activity);
        if (SdkUtilsKt.isAtLeastSdk30()) {
            // from API 30 on, the phone state permission is requested as well
            PERMISSIONS = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
            };
        }
        Rtcc.init(this);
        rtcc = Rtcc.instance();
        rtcc.bus().register(this);
        audit = AuditService.getAudit();
        bindUi();
        renderInitial();
        renderUi();
        // Auto-start is honoured only on a fresh launch: no audit already running, not relaunched
        // from recents, and no restored state. This keeps a rotation or a history launch from
        // starting a second audit.
        final boolean shouldHandleIntent = audit == null
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
                && savedInstanceState == null;
        if (shouldHandleIntent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(KEY_AUTO_START) && bundle.getBoolean(KEY_AUTO_START)) {
                startAudit(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.universal_extras_qos_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.INSTANCE.d("onDestroy() called, isFinishing:" + isFinishing(), null);
        rtcc.bus().unregister(this);
        final boolean isLastInstance = isFinishing();
        if (isLastInstance) {
            AuditService.reset();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_item_share) {
            shareResults(audit != null ? audit.results.url : null);
            return true;
        }
        if (id == R.id.menu_item_refresh) {
            startAudit(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Event
    @UiThread
    public void onParticipantsEvent(ParticipantsEvent event) {
        if (event.participants().length > 0) {
            setupVideo();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean isDone = (audit != null) && audit.is(Audit.Status.DONE);
        final boolean isAborted = (audit != null) && audit.is(Audit.Status.ABORTED);
        final boolean showRestart = getResources().getBoolean(R.bool.universal_extras_qos_menu_restart);
        final boolean showShareResults = getResources().getBoolean(R.bool.universal_extras_qos_menu_share);
        menu.findItem(R.id.menu_item_refresh).setVisible(showRestart && (isDone || isAborted));
        menu.findItem(R.id.menu_item_share).setVisible(showShareResults && isDone && audit.results.is(Audit.Status.DONE) && !TextUtils.isEmpty(audit.results.url));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                final int len = permissions.length;
                for (int i = 0; i < len; i++) {
                    final String permission = permissions[i];
                    if (!hasPermission(this, permission)) {
                        final boolean shouldShowPermissionRequestRecursively = allowRecursivePermissionRequest && ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (shouldShowPermissionRequestRecursively) {
                            allowRecursivePermissionRequest = false;
                            requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                        } else {
                            redirectPermissions(this, REQUEST_CODE_APPLICATION_DETAILS_SETTINGS);
                        }
                        return;
                    }
                }
                startAudit(false);
                break;
        }
    }

    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        switch (status) {
            case NETWORK_LOST:
                if (consumerView.isStarted()) {
                    consumerView.onFrame(EmptyFrame.instance());
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.INSTANCE.d("onStart() called", null);
    }

    @Event
    @UiThread
    public void onStartedEvent(AuditEvent.Started event) {
        audit = event.audit();
        renderUi();
        supportInvalidateOptionsMenu();
    }

    @Event
    public void onStatusEvent(StatusEvent event) {
        switch (event.status()) {
            case ACTIVE:
                setupVideo();
                break;
            case ENDED:
                teardownVideo();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isChangingConfigurations()) {
            AuditService.abort(this);
        }
    }

    /**
     * Single permission check used for each entry in the permission result.
     */
    private static boolean hasPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Short label for a connection kind. A null type is treated as UNKNOWN, and both give null.
     */
    private static String parseNetworkType(@Nullable QualityOfService.NetworkType networkType) {
        if (networkType == null) {
            networkType = QualityOfService.NetworkType.UNKNOWN;
        }
        String result = null;
        switch (networkType) {
            case MOBILE_2G:
                result = "2G";
                break;
            case MOBILE_3G:
                result = "3G";
                break;
            case MOBILE_4G:
                result = "4G";
                break;
            case WIFI:
                result = "WiFi";
                break;
        }
        return result;
    }

    private void renderInitial() {
        // The start panel is shown only when there is no audit. startAudit hides it once one
        // starts.
        rootStart.setVisibility(this.audit == null ? View.VISIBLE : View.GONE);
    }

    private static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        // The answer arrives in onRequestPermissionsResult under the given request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void setBackgroundDrawableCompat(@NonNull View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Event
    @UiThread
    public void onAbortedEvent(AuditEvent.Aborted event) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        supportInvalidateOptionsMenu();
    }

    @Event
    @UiThread
    public void onFinishedEvent(AuditEvent.Finished event) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
