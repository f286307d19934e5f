/*
 * Runs a device quality audit as a foreground service. Each start command creates at most one
 * Audit and walks its steps in a fixed order (hardware, camera, network, call, results), one at a
 * time. startStep records a step as the audit's current step, endStep or abortStep closes it, and
 * nextStep then picks the next unfinished step. The hardware and camera probes run on a background
 * executor and post back to the main handler, while the network and call steps finish through Rtcc
 * bus events. Every status change is posted as an AuditEvent on the Rtcc bus, and the last audit
 * stays readable through getAudit after the service stops.
 */
package com.lanmezo.extras.qos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;

public class AuditService extends Service {

    /**
     * Handler on the main looper; background probes and delayed timers post their results here so
     * step state is changed back on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in onCreate and cleared in onDestroy; isReady uses it to tell whether a service is
     * alive.
     */
    @Nullable
    private static AuditService instance;

    /**
     * Last audit started, kept after the service is destroyed so callers can still read its
     * results; cleared only by reset.
     */
    @Nullable
    private static Audit audit;

    /**
     * Audit driven by this service instance; once set it is never replaced, so a second start
     * command does not begin a new audit.
     */
    @Nullable
    private Audit qos;

    private final Rtcc rtcc = Rtcc.instance();

    /**
     * Video-only VGA parameters shared by every mirroring test call.
     */
    private static final Call.Parameters CALL_PARAMETERS =
            new Call.Parameters()
                    .audio(false)
                    .video(true)
                    .videoProfile(VideoModule.Profile.VGA);

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reach startAudit, which ignores them once an audit exists.
        startAudit();
        // Not sticky: if the process is killed, the system does not recreate the service to resume
        // the audit.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registers this object for the @Event handlers below before any step can raise Rtcc
        // events.
        rtcc.bus().register(this);
        // Enters the foreground right away, which a service started through startForegroundService
        // must do shortly after it starts.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first, so events raised while aborting and cleaning up no longer reach the
        // handlers.
        rtcc.bus().unregister(this);
        // An audit stopped before finishing, e.g. from the notification's stop action, is marked
        // aborted and an Aborted event is posted.
        if (qos != null && !qos.is(Audit.Status.DONE)) {
            abortAudit();
        }
        // Hangs up a leftover call or disconnects Rtcc so a later audit can find it idle.
        cleanUpRtcc();
        instance = null;
    }

    /**
     * Starts a new Audit
     */
    private void startAudit() {
        // One audit per service instance; later start commands are ignored.
        if (qos != null) {
            return;
        }
        // Stored both in the instance field that drives the steps and in the static field read by
        // getAudit.
        audit = qos = new Audit();
        rtcc.bus().post(new AuditEvent.Started(qos));
        nextStep();
    }

    /**
     * Triggers the next pending step, or finishes the audit
     * when all steps are done.
     */
    private void nextStep() {
        // Called after each step ends; a missing or aborted audit stops the chain.
        if (qos == null || qos.is(Audit.Status.ABORTED)) return;

        // The first call moves the audit from PENDING to ACTIVE, which isStepCurrentlyActive
        // requires.
        if (qos.is(Audit.Status.PENDING)) {
            qos.active();
        }

        // Finds the first unfinished step in order and starts it only while it is PENDING, so a
        // repeated call cannot launch an ACTIVE step twice. Hardware, camera and results must
        // reach DONE, while network and call also count as finished when aborted. E.g. with
        // hardware and camera DONE and network ABORTED, the call step is next.
        if (!qos.hardware.is(Audit.Status.DONE)) {
            if (qos.hardware.is(Audit.Status.PENDING)) auditHardware();
        } else if (!qos.camera.is(Audit.Status.DONE)) {
            if (qos.camera.is(Audit.Status.PENDING)) auditCamera();
        } else if (!qos.network.is(Audit.Status.DONE)
                && !qos.network.is(Audit.Status.ABORTED)) {
            if (qos.network.is(Audit.Status.PENDING)) auditNetwork();
        } else if (!qos.call.is(Audit.Status.DONE)
                && !qos.call.is(Audit.Status.ABORTED)) {
            if (qos.call.is(Audit.Status.PENDING)) auditCall();
        } else if (!qos.results.is(Audit.Status.DONE)) {
            if (qos.results.is(Audit.Status.PENDING)) auditResults();
        } else {
            // Every step is finished: the audit is marked done and announced, and the service
            // stops, so onDestroy skips the abort.
            qos.done();
            rtcc.bus().post(new AuditEvent.Finished(qos));
            stopSelf();
        }
    }

    /**
     * Aborts a step: sets the step status as ABORT.
     */
    private void abortStep(AuditStep step) {
        // Clearing the current step first makes late callbacks for this step fail
        // isStepCurrentlyActive.
        qos.step = null;
        step.abort();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    /**
     * Aborts the audit: sets the audit status as ABORT.
     */
    private void abortAudit() {
        // Guarded so that a second call posts no duplicate Aborted event.
        if (qos != null && !qos.is(Audit.Status.ABORTED)) {
            qos.abort();
            // The step running at that moment is aborted too, so listeners see its final status.
            if (qos.step != null) abortStep(qos.step);
            rtcc.bus().post(new AuditEvent.Aborted(qos));
        }
        // stopSelf runs even when there is no audit, ending the service.
        stopSelf();
    }

    /**
     * End a step: sets the step status as DONE.
     */
    private void endStep(AuditStep step) {
        qos.step = null;
        step.done();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    /**
     * Starts a new step: set the step status as ACTIVE.
     */
    private void startStep(AuditStep step) {
        // Recording the step as current is what lets its later callbacks pass
        // isStepCurrentlyActive.
        qos.step = step;
        step.active();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    /**
     * True only while the audit runs and this exact step is the current, active one; every
     * asynchronous callback checks it, so results arriving after an abort or after a later step
     * has started are dropped.
     */
    private boolean isStepCurrentlyActive(AuditStep step) {
        return qos.is(Audit.Status.ACTIVE)
                && qos.step == step
                && step.is(Audit.Status.ACTIVE);
    }

    /**
     * Collects hardware informations
     */
    private void auditHardware() {
        final AuditStepHardware hardware = qos.hardware;
        startStep(hardware);
        // The probe and two 555 ms pauses run on AsyncTask's shared executor, so the step lasts at
        // least 1110 ms without blocking the main thread.
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(555L);
                        AuditStepHardware.fetch(getApplicationContext(), hardware);
                        SystemClock.sleep(555L);
                        // The result is applied on the main thread and only if the step is still
                        // current, so an audit aborted meanwhile does not advance.
                        uiHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isStepCurrentlyActive(hardware)) {
                                            endStep(hardware);
                                            nextStep();
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Collects camera informations
     */
    private void auditCamera() {
        final AuditStepCamera camera = qos.camera;
        startStep(camera);
        // Same pattern as the hardware step: a background probe between 555 ms pauses, then a
        // guarded hand-back on the main thread.
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(555L);
                        AuditStepCamera.fetch(getApplicationContext(), camera);
                        SystemClock.sleep(555L);
                        uiHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isStepCurrentlyActive(camera)) {
                                            endStep(camera);
                                            nextStep();
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Connects a test user matching RTCC's environment
     */
    private void auditNetwork() {
        AuditStepNetwork network = qos.network;
        startStep(network);
        // Any status other than IDLE, not only CONNECTED, aborts both this step and the whole
        // audit.
        if (rtcc.status() != Rtcc.Status.IDLE) {
            abortStep(network);
            abortAudit();
            return;
        }

        // Falls back to PROD when no default environment is set.
        Environment environment = Universal.settings().defaultEnvironment().get();
        if (environment == null) environment = Environment.PROD;

        User.Builder user;
        // Each environment has its own app id resource, test user id and hap value.
        switch (environment) {
            case PROD:
                user = User.external(getString(R.string.universal_extras_qos_app_id_prod), "network@network-test").hap("prod");
                break;
            case QUALIF:
                user = User.external(getString(R.string.universal_extras_qos_app_id_qualif), "network-qualif@network-test").hap("qualif");
                break;
            case PPR:
                user = User.external(getString(R.string.universal_extras_qos_app_id_ppr), "network-ppr@network-test").hap("ppr");
                break;
            default:
                return;
        }
        user.liveTranslationLanguage("en-US");
        // The step ends later, in onRtccStatus on CONNECTED or in onRtccError.
        rtcc.connectForTests(user);
    }

    /**
     * Uses {@link Rtcc#call()} to start a mirroring test call, aborted after a timeout
     */
    private void auditCall() {
        final AuditStepCall call = qos.call;
        startStep(call);
        // The call starts after 400 ms, and only if the step is still current by then.
        uiHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isStepCurrentlyActive(call)) {
                            rtcc.call().mirroring(callParameters());
                            // Timeout of twice TEST_DURATION_SEC, 30 s × 2 = 60 s, after which
                            // AbortCall aborts the step if it is still running. AbortCall holds
                            // the service through a weak reference, so a pending timer does not
                            // keep a destroyed service reachable.
                            uiHandler.postDelayed(
                                    new AbortCall(AuditService.this, call),
                                    TimeUnit.SECONDS.toMillis(AuditStepCall.TEST_DURATION_SEC * 2)
                            );
                        }
                    }
                },
                400L
        );
    }

    /**
     * Sets the step status as DONE.
     */
    private void auditResults() {
        final AuditStepResults results = qos.results;
        startStep(results);
        // There is no work to do: the check passes right after startStep, so the step ends at once
        // and nextStep finishes the audit.
        if (isStepCurrentlyActive(results)) {
            endStep(results);
            nextStep();
        }
    }

    /**
     * Reacts to {@link Rtcc} internal status change to {@link Rtcc.Status#CONNECTED}:
     * starts the call test
     */
    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        // Only CONNECTED matters here; network data is recorded with the connected flag set, then
        // the audit moves on to the call step.
        if (status == Rtcc.Status.CONNECTED) {
            AuditStepNetwork network = qos.network;
            if (isStepCurrentlyActive(network)) {
                AuditStepNetwork.fetchNetwork(getApplicationContext(), rtcc, true, network);
                endStep(network);
                nextStep();
            }
        }
    }

    /**
     * Reacts to {@link Rtcc} error.
     */
    @Event
    public void onRtccError(@NonNull Rtcc.Error error) {
        // Network details are recorded with the connected flag false. DISCONNECTED aborts the
        // audit. Any other error still marks the network step done but aborts the call step, so
        // nextStep goes straight to results.
        AuditStepNetwork network = qos.network;
        if (isStepCurrentlyActive(network)) {
            AuditStepNetwork.fetchNetwork(getApplicationContext(), rtcc, false, network);
            if (error == Rtcc.Error.DISCONNECTED) {
                abortStep(network);
                abortAudit();
            } else {
                endStep(network);
                abortStep(qos.call);
                nextStep();
            }
        }
    }

    /**
     * Manages test call based on {@link StatusEvent}.
     */
    @Event
    public void onCallStatusEvent(StatusEvent event) {
        final AuditStepCall call = qos.call;
        if (isStepCurrentlyActive(call)) {
            // ACTIVE mutes the call's player and starts sampling. The hangup issued after sampling
            // arrives once the step is no longer current, so only an earlier ENDED aborts the
            // step.
            switch (event.status()) {
                case ACTIVE:
                    event.call().audio().mutePlayer(true);
                    fetchCallQualityIndicators(call);
                    break;
                case ENDED:
                    abortStep(call);
                    nextStep();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the call quality data.
     */
    private void fetchCallQualityIndicators(final AuditStepCall call) {
        // Re-posts itself every CALL_QUALITY_INDICATORS_DELAY_MILLIS (500 ms) until the step stops
        // being current, the call stops being active, or the step ends below.
        if (!isStepCurrentlyActive(call)) return;
        Call callRtcc = rtcc.call().get();
        if (callRtcc != null && callRtcc.status() == Call.Status.ACTIVE) {
            Call.QualityIndicator qualityIndicator;
            // When Rtcc is not connected, a sample of 0 for both sides is recorded instead.
            if (rtcc.status() == Rtcc.Status.CONNECTED) {
                qualityIndicator = callRtcc.qualityIndicator();
            } else {
                qualityIndicator = Call.QualityIndicator.create(0, 0);
            }

            if (qualityIndicator != null) {
                call.add(qualityIndicator);
                rtcc.bus().post(
                        new AuditEvent.Step.Call(
                                qos,
                                call,
                                qualityIndicator.local,
                                qualityIndicator.remote
                        )
                );
            }

            // Stops after 60 samples (about 30 s at 500 ms) or once the call has lasted over 2
            // minutes. The step is ended before the hangup, so the ENDED event that follows no
            // longer sees it as current.
            if (call.hasEnoughSamples() || callRtcc.duration() > TimeUnit.MINUTES.toMillis(2L)) {
                endStep(call);
                nextStep();
                callRtcc.hangup();
                return;
            }
            uiHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchCallQualityIndicators(call);
                        }
                    },
                    AuditStepCall.CALL_QUALITY_INDICATORS_DELAY_MILLIS
            );
        }
    }

    @Nullable
    public static Audit getAudit() {
        return audit;
    }

    /**
     * Forgets the last audit; a running service keeps its own reference.
     */
    public static void reset() {
        audit = null;
    }

    /**
     * Ready only when no service instance exists and Rtcc is idle, which is the status
     * auditNetwork requires.
     */
    public static boolean isReady() {
        return instance == null && Rtcc.instance().status() == Rtcc.Status.IDLE;
    }

    /**
     * These static helpers give nested static classes such as AbortCall access to the private step
     * methods.
     */
    public static void abortStepOf(AuditService service, AuditStepCall call) {
        service.abortStep(call);
    }

    public static void nextStepOf(AuditService service) {
        service.nextStep();
    }

    public static void fetchCallQualityOf(AuditService service, AuditStepCall call) {
        service.fetchCallQualityIndicators(call);
    }

    public static Rtcc rtccOf(AuditService service) {
        return service.rtcc;
    }

    public static Handler handlerOf(AuditService service) {
        return service.uiHandler;
    }

    public static boolean isStepActiveOf(AuditService service, AuditStep step) {
        return service.isStepCurrentlyActive(step);
    }

    public static void endStepOf(AuditService service, AuditStep step) {
        service.endStep(step);
    }

    public static Call.Parameters callParameters() {
        return CALL_PARAMETERS;
    }

    /**
     * Runs the given number of threads, each spinning on random floats for sleepMillis
     * milliseconds, and blocks the caller until all of them finish.
     */
    public static final class CpuStress {
        public static void start(int concurrency, long sleepMillis) {
            System.nanoTime();
            StressThread[] helpers = new StressThread[concurrency];
            for (int i = 0; i < concurrency; i++) {
                Thread parent = helpers[i] = new StressThread(sleepMillis);
                parent.start();
            }
            for (Thread helper : helpers) {
                try {
                    // An interrupt while waiting is swallowed and the loop moves on to the next
                    // thread.
                    helper.join();
                } catch (InterruptedException e) {
                }
            }
        }

        private CpuStress() {
        }

        public static class StressThread extends Thread {

            private final long durationMillis;

            public StressThread(long durationMillis) {
                this.durationMillis = durationMillis;
            }

            @Override
            public void run() {
                Random r = new Random();
                long start = SystemClock.elapsedRealtime();
                r.nextFloat();
                // Spins on the elapsed-realtime clock instead of sleeping, so each thread keeps a
                // core busy for the whole duration.
                while (SystemClock.elapsedRealtime() - start < durationMillis) {
                    r.nextFloat();
                }
            }
        }
    }

    private void cleanUpRtcc() {
        // If anything in the current status needs further cleaning, do it here:
        Rtcc.Status status = rtcc.status();

        Call call = rtcc.call().get();
        // A live call is hung up, and a one-shot listener disconnects Rtcc and unregisters itself
        // when the call's ENDED event arrives. With no live call, a non-idle Rtcc is disconnected
        // at once.
        if (call != null && call.status() != Call.Status.ENDED) {
            rtcc.bus().register(
                    new Object() {
                        @Event
                        public void onCallStatusEvent(final StatusEvent event) {
                            Rtcc rtcc = Rtcc.instance();
                            if (event.status() == Call.Status.ENDED) {
                                rtcc.disconnect();
                                rtcc.bus().unregister(this);
                            }
                        }
                    }
            );
            call.hangup();
        } else if (status != Rtcc.Status.IDLE) {
            rtcc.disconnect();
        }
    }

    private void showForegroundNotification() {
        NotificationManager notificationManager;
        NotificationChannel channel;
        // Channels exist only from API 26; older versions ignore the channel id passed to the
        // builder below.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            channel =
                    new NotificationChannel(
                            getString(R.string.universal_extras_qos_notification_channel_id),
                            getText(R.string.universal_extras_qos_notification_channel_name),
                            NotificationManager.IMPORTANCE_LOW
                    );
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // The stop action broadcasts to AuditServiceReceiver, which stops the service and so
        // aborts an unfinished audit.
        NotificationCompat.Action stopAction =
                new NotificationCompat.Action(
                        R.drawable.universal_extras_qos_ic_close_black_24dp,
                        getText(R.string.universal_extras_qos_notification_action_stop),
                        AuditServiceReceiver.stop(this)
                );

        Notification notification =
                new NotificationCompat.Builder(
                        this,
                        getString(R.string.universal_extras_qos_notification_channel_id)
                )
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_STATUS)
                        .setColor(ContextCompat.getColor(this, R.color.universal_colorNotification))
                        .setUsesChronometer(true)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .addAction(stopAction)
                        .setLocalOnly(true)
                        .setOnlyAlertOnce(true)
                        .setLargeIcon(SdkUtilsKt.isAtLeastSdk24() ? null : UiUtils.applicationBitmapIcon(this))
                        .setSmallIcon(R.drawable.universal_extras_qos_ic_network_check_white_24dp)
                        .setContentTitle(getText(R.string.universal_extras_qos_notification_title))
                        .setProgress(0, 0, true)
                        .build();

        startForeground(R.id.universal_extras_qos_notification_id, notification);
    }

    /**
     * Timeout task for the call step: if the service still exists and the call step is still
     * current, it aborts that step and advances the audit to results.
     */
    public static class AbortCall implements Runnable {
        private final WeakReference<AuditService> service;
        private final AuditStepCall call;

        public AbortCall(AuditService service, AuditStepCall call) {
            this.service = new WeakReference<>(service);
            this.call = call;
        }

        @Override
        public void run() {
            AuditService service = this.service.get();
            if (service != null && isStepActiveOf(service, call)) {
                abortStepOf(service, call);
                nextStepOf(service);
            }
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, AuditService.class);
        // From API 26 the service is started as a foreground service, matching the startForeground
        // call in onCreate.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static void abort(@NonNull Context context) {
        // Stopping the service runs onDestroy, which aborts an unfinished audit.
        context.stopService(new Intent(context, AuditService.class));
    }
}
