package com.lanmezo.universal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.ar.UniversalAr;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.fcm.UniversalFcm;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.internal.ui.CallOverlay;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.media.UniversalMedia;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.permission.PermissionsEvent;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.UniversalScenario;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;
import com.lanmezo.universal.util.DeeplinkParser;
import com.lanmezo.universal.util.UniversalSettings;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

/**
 * The {@code Universal} class is the main class of the Universal SDK.
 * <p>
 * It is exposed to client applications through a static facade. Before using the SDK one should
 * instantiate the class with the {@link #init(Context)} method.
 */
public final class Universal {

    /**
     * Tag shared by the static logger, which the static block below uses during class loading.
     */
    private static final String TAG = "UNIVERSAL";

    @NonNull
    private static final OldLogger logger = OldLogger.get(TAG);

    /**
     * Bound to the main looper, so posted work always runs on the UI thread whatever thread loads
     * this class.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @SuppressLint("StaticFieldLeak")
    private static Universal instance;

    static {
        // Runs once on class load, before init, which is why it goes through the static logger and
        // not an instance.
        logger().trace("Version:%s, Code:%d, Date:%s, Git:#%s, Type:%s",
                "7.0.4 Build 0", 700041000,
                "2024-02-16 09:36:50 UTC", "4e76c9c8", "release");
    }

    /**
     * Like the other static accessors, this dereferences instance and throws NullPointerException
     * if init has not run.
     */
    public static UniversalAgent agent() {
        return instance.agent;
    }

    public static UniversalAr ar() {
        return instance.ar;
    }

    /**
     * Returns true when the caller should stop; a null argument is logged rather than thrown.
     */
    private static boolean abortIfNull(@Nullable Object o, String name) {
        if (o != null) {
            return false;
        }
        logger.e("[%s] must not be null", name);
        return true;
    }

    /**
     * @return The Android {@link Context} given in {@link #init}.
     */
    public static Context context() {
        return instance.context;
    }

    public static UniversalFcm fcm() {
        return instance.fcm;
    }

    public static UniversalGuest guest() {
        return instance.guest;
    }

    /**
     * Initializes a new instance of the class. This method MUST be called before using the SDK.
     *
     * @param context The current Android application's context.
     */
    public static void init(@NonNull Context context) {
        // Rtcc.init runs on every call, even when the Universal instance already exists.
        Rtcc.init(context);
        // Double-checked creation so concurrent init calls build only one Universal; later calls
        // with another context keep the first one.
        if (instance == null) {
            synchronized (Universal.class) {
                if (instance == null) {
                    instance = new Universal(context);
                }
            }
        }
    }

    /**
     * @return The instance which was previously initialized with a call to {@link
     * #init(Context)}.
     */
    @Nullable
    public static Universal instance() {
        return instance;
    }

    /**
     * Registers the {@code listener} to receive events from the SDK.
     *
     * @param listener The listener to register.
     */
    public static void register(@NonNull Object listener) {
        // Listeners go on the Rtcc event bus, so Rtcc must already be initialized.
        Utils.checkNotNull(listener, "listener");
        Rtcc.instance().bus().register(listener);
    }

    /**
     * @return The logger instance used by default in the SDK.
     */
    @NonNull
    public static OldLogger logger() {
        return logger;
    }

    public static UniversalMedia media() {
        return instance.media;
    }

    /**
     * Starts a {@link Scenario}.
     *
     * @param scenario The scenario to start.
     */
    public static void start(@NonNull Scenario scenario) {
        logger.i(String.format("Universal.start(scenario=%s)", scenario));
        if (Universal.abortIfNull(scenario, "scenario")) return;
        Universal.instance.scenario.start(scenario);
    }

    /**
     * Starts the SDK by launching a {@link Scenario} with the given {@link Config}.
     *
     * @param config The configuration of the scenario to launch.
     */
    public static void start(@NonNull Config config) {
        logger.i(String.format("Universal.start(config=%s)", config));
        if (Universal.abortIfNull(config, "config")) return;
        // FetchReferenceStep.next may return null, and that case is logged and the start is
        // skipped.
        Step step = FetchReferenceStep.next(config);
        if (Universal.abortIfNull(step, "step")) return;
        Universal.instance.scenario.start(Scenario.with(step));
    }

    /**
     * Starts a {@link Scenario} using the given {@link Intent}.
     *
     * @param intent The intent used to get the deep-link parameters.
     * @see DeeplinkParser
     */
    public static void start(@NonNull Intent intent) {
        logger.i(String.format("Universal.start(intent=%s)", intent));
        if (Universal.abortIfNull(intent, "intent")) return;
        try {
            // Parse and execution failures are caught and logged only; nothing is thrown back to
            // the caller.
            DeeplinkParser.parse(intent.getData()).execute(context());
        } catch (Exception ex) {
            logger.e(ex.getMessage());
        }
    }

    /**
     * Starts a {@link Scenario} using the given {@link Uri}.
     *
     * @param uri The uri used to get the deep-link parameters.
     * @see DeeplinkParser
     */
    public static void start(@NonNull Uri uri) {
        logger.i(String.format("Universal.start(uri=%s)", uri));
        if (Universal.abortIfNull(uri, "uri")) return;
        try {
            DeeplinkParser.parse(uri).execute(context());
        } catch (Exception ex) {
            logger.e(ex.getMessage());
        }
    }

    /**
     * Starts a {@link Scenario} using the given Url.
     *
     * @param url The Url used to get the deep-link parameters.
     * @see DeeplinkParser
     */
    public static void start(@NonNull String url) {
        logger.i(String.format("Universal.start(url=%s)", url));
        if (Universal.abortIfNull(url, "url")) return;
        try {
            DeeplinkParser.parse(Uri.parse(url)).execute(context());
        } catch (Exception ex) {
            logger.e(ex.getMessage());
        }
    }

    /**
     * Stops the current scenario.
     */
    public static void stop() {
        logger.i("Universal.stop()");
        // Throws if init was never called, since instance is dereferenced.
        Universal.instance.scenario.interrupt();
    }

    /**
     * Unregisters the {@code listener} from receiving events from the SDK.
     *
     * @param listener The listener to unregister.
     */
    public static void unregister(@NonNull Object listener) {
        Utils.checkNotNull(listener, "listener");
        Rtcc.instance().bus().unregister(listener);
    }

    /**
     * @return The current {@link UniversalScenario} used to launch new scenarios.
     */
    public static UniversalScenario scenario() {
        return instance.scenario;
    }

    public static UniversalSettings settings() {
        return instance.settings;
    }

    public static Handler uiHandler() {
        return UI_HANDLER;
    }

    private final UniversalAgent agent;

    private final UniversalAr ar;

    private final Context context;

    private final UniversalFcm fcm;

    private final UniversalGuest guest;

    private final UniversalMedia media;

    private final UniversalScenario scenario;

    private final UniversalSettings settings;

    @Event
    public void onDeadEvent(DeadEvent<?> evt) {
        // Unhandled consent requests are logged as errors because nothing else will answer them.
        if (evt.event() instanceof ConsentRequestEvent) {
            logger.e("Consent requested but there is currently no listener!");
        }
    }

    @Event
    public void onPermissionsEvent(PermissionsEvent event) {
        if (!event.granted()) {
            logger.i(event.toString());
        }
    }

    @Event
    public void onPing(@NonNull Ping ping) {
        UniversalNotification.PING.show(context, ping);
    }

    private Universal(@NonNull Context context) {
        // Set before anything else so RxJava errors without a handler are printed instead of
        // crashing the process.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // Registration comes before the fields are assigned, so an event delivered right away
        // could see null fields.
        register(this);
        // The application context is kept so this static singleton never holds an Activity.
        this.context = context.getApplicationContext();
        settings = new UniversalSettings(this.context);
        fcm = new UniversalFcm(this.context);
        agent = new UniversalAgent(this.context);
        guest = new UniversalGuest(this.context);
        media = new UniversalMedia(this.context);
        scenario = new UniversalScenario(this.context);
        ar = new UniversalAr(this.context);
        // Only called for its side effect of setting up the overlay singleton with the application
        // context.
        CallOverlay.instance(this.context);
    }
}
