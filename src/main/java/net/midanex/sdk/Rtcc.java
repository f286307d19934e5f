/*
 * Couples a native real-time communication engine, loaded as a shared library, to Java-side
 * modules and to a singleton entry point. init builds the single instance, and connect or
 * connectMeeting move status to CONNECTING and hand the user's settings to the native side. The
 * native side then drives everything through synchronized jni_* callbacks: jni_eventCB moves the
 * connection status, starts authentication and triggers teardown, and the other callbacks forward
 * to the call, presence, data channel, meeting point and ACD modules. When a meeting callback is
 * set, most callbacks also emit JSON status strings through it. Status changes and the final
 * disconnection reason are posted on the EventBus, and the final cleanup runs on a separate
 * thread.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.analytics.AnalyticsRepository;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import kotlin.Unit;

import net.midanex.sdk.di.InjectorKt;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.event.call.CallEvent;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

@Keep
public final class Rtcc {

    /**
     * Base of the URL that generateHapFromUserInput builds, which jni_getHap then fetches over
     * HTTP.
     */
    private static final String HAP_DEFAULT = "https://hap1.midanex.net/v4/";
    private static final String HAP_PATTERN = "{#}";
    /**
     * Path chosen instead of the user's input when the environment is 1 and the input contains
     * "ppr". HAP_US_PROD is chosen for any other input in that environment. Leading slashes are
     * stripped before the path is appended.
     */
    private static final String HAP_US_PROD = "/usprod";
    private static final String HAP_US_PPR = "/usppr";
    /**
     * Byte budget for jni_convertYuvToJpeg: compressYuvToJpeg lowers the JPEG quality until the
     * output is smaller than this or the lowest quality step is reached.
     */
    private static final int MAX_JPEG_SIZE = 1000000;
    /**
     * Limit on SERVERUNREACHABLE events. Because the check compares the value before the
     * post-increment with >, events 1 to 101 only log, and the 102nd event in a row calls
     * sendErrorReason. The counter is reset by connect and by SIP_OK.
     */
    private static final int MAX_CONNECTION_RETRY_COUNT = 100;

    /**
     * Checked by the constructor through Preconditions.enforcePermissions before the native
     * library is loaded.
     */
    @NonNull
    public static final Permission
            [] REQUIRED_PERMISSIONS = {Permission.INTERNET};

    /**
     * Taken from the build configuration and written to the log by the static initializer when the
     * class loads. The field is not final, so it can be reassigned at run time.
     */
    @NonNull
    public static String
            VERSION_NAME = BuildConfig.VERSION_NAME;
    public static int
            VERSION_CODE = BuildConfig.VERSION_CODE;

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);
    /**
     * Captures the value of the first addr attribute in an element whose name starts with "local";
     * the lazy group stops at the first closing quote, so <local x="1" addr="A"/> yields A. A dot
     * does not match a newline, so detectIpAddress flattens the body to one line first.
     */
    private static final Pattern PATTERN_IP = Pattern.compile("<local.+addr=\"(.+?)\".*/>");

    /**
     * Seam between this class and the JNI entry points: the constructor takes a Native, so an
     * implementation other than JNI can be passed in, for example in tests.
     */
    public interface Native {
        /**
         * Default implementation: each method forwards unchanged to the matching static method on
         * Jni, except connectMeeting, which adds the instance.
         */
        Native JNI = new Native() {

            @Override
            public void nRegisterForTests() {
                Jni.nRegisterForTests();
            }

            @Override
            public void connect(
                    Rtcc rtcc,
                    int envid,
                    int major,
                    int minor,
                    boolean usapTurnDisabled,
                    boolean localUdpDisabled,
                    boolean attendeeSslPlugin,
                    boolean advancedAnnotations,
                    String liveTranslationLanguage,
                    String sdkVersion,
                    String hardware,
                    String appVersion,
                    String packageName,
                    String hap,
                    @NonNull String networkType,
                    String networkCarrier,
                    String jwt,
                    int deviceType
            ) {
                Jni.nConnect(rtcc, envid, major, minor, usapTurnDisabled, localUdpDisabled, attendeeSslPlugin, advancedAnnotations, liveTranslationLanguage, sdkVersion, hardware, appVersion, packageName, hap, networkType, networkCarrier, jwt, deviceType);
            }

            @Override
            public void connectMeeting(
                    int deviceType,
                    String userName,
                    String password,
                    String meetingpointId,
                    int meetingpointRole,
                    String host,
                    int port,
                    boolean secure
            ) {
                // Reads the static instance set by init rather than taking an Rtcc argument, and
                // passes deviceType after meetingpointId, which is a different position than in
                // the interface method's parameter list.
                Jni.nConnectMeeting(Rtcc.instance, userName, password, meetingpointId, deviceType, meetingpointRole, host, port, secure);
            }

            @Override
            public void disconnect() {
                Jni.nDisconnect();
            }

            @Override
            public void brutalDisconnect() {
                Jni.nBrutalDisconnect();
            }

            @Override
            public void disconnectEnd() {
                Jni.nDisconnectEnd();
            }

            @Override
            public void setLoggerLevel(int level) {
                Jni.nSetLoggerLevel(level);
            }

            @Override
            public void setVersion(String version, String major, String minor) {
                Jni.nSetVersionOverride(version, major, minor);
            }

            @Override
            public void setUrlReferer(String urlreferer) {
                Jni.nSetUrlReferer(urlreferer);
            }

            @Override
            public int registerJWT(String jwt) {
                return Jni.nRegisterJWT(jwt);
            }

        };

        void nRegisterForTests();

        /**
         * Starts the native connection. The results come back asynchronously through jni_eventCB,
         * not as a return value.
         */
        void connect(
                Rtcc rtcc,
                int envid,
                int major,
                int minor,
                boolean usapTurnDisabled,
                boolean localUdpDisabled,
                boolean attendeeSslPlugin,
                boolean advancedAnnotations,
                String liveTranslationLanguage,
                String sdkVersion,
                String hardware,
                String appVersion,
                String packageName,
                String hap,
                @NonNull String networkType,
                String networkCarrier,
                String jwt,
                int deviceType
        );

        /**
         * Native entry for meeting mode. It takes the server host, port and secure flag directly
         * instead of going through a HAP lookup.
         */
        void connectMeeting(
                int deviceType,
                String userName,
                String password,
                String meetingpointId,
                int meetingpointRole,
                String host,
                int port,
                boolean secure
        );

        void disconnect();

        void disconnectEnd();

        void brutalDisconnect();

        void setLoggerLevel(int level);

        int registerJWT(String jwt);

        void setVersion(String version, String major, String minor);

        void setUrlReferer(String urlreferer);

    }

    /**
     * Connection lifecycle, changed only through updateStatus. IDLE is the initial state and the
     * state after teardownInternal; CONNECTING is set by connect and connectMeeting; CONNECTED
     * comes from SIP_OK; NETWORK_LOST comes from a native DISCONNECTED while CONNECTED;
     * DISCONNECTING is set by disconnect(Error) and teardown().
     */
    public enum Status {
        IDLE,
        CONNECTING,
        CONNECTED,
        NETWORK_LOST,
        DISCONNECTING
    }

    /**
     * Reasons posted on the bus by teardownInternal. When no reason was staged, DISCONNECTED is
     * posted.
     */
    public enum Error {
        NETWORK_ERROR("Could not connect to server"),
        BAD_CREDENTIALS("Wrong credentials"),
        NETWORK_LOST("Device lost network connection"),
        DISCONNECTED("Manual disconnection");

        @NonNull
        public final String description;

        Error(@NonNull String description) {
            this.description = description;
        }
    }

    /**
     * Volatile so the double-checked locking in init publishes a fully built object. The context
     * it holds is the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Rtcc instance;

    /**
     * Records the meeting point id last passed to attendMeetingPoint.
     */
    private String mpid = null;

    /**
     * Filled in by the injector call at the start of the constructor. jni_onAnalyticsReady passes
     * it to RtccHelper.
     */
    @Inject
    AnalyticsRepository analyticsRepository;

    @NonNull
    final Context context;

    @NonNull
    final EventBus bus;

    /**
     * Volatile because it is read and written from the caller's thread, from native callback
     * threads and from the teardown thread.
     */
    @NonNull
    volatile Status status = Status.IDLE;

    /**
     * One random id per Rtcc instance, passed with every analytics-ready notification.
     */
    private final UUID analyticsUuid = UUID.randomUUID();

    @NonNull
    private final Bundle extras = new Bundle();

    /**
     * Null until setupAnalytics is called. jni_onAnalyticsReady passes both values as they are,
     * null included.
     */
    @Nullable
    private String analyticsUploadUrl;

    @Nullable
    private String analyticsUploadToken;

    /**
     * Reason staged by disconnect(Error) or teardown(Error). teardownInternal reads it and clears
     * it; if no reason is staged there, DISCONNECTED is used.
     */
    private Error pendingDisconnectionReason;

    @NonNull
    private final RosterModule rosterModule;
    @NonNull
    private final PresenceModule presenceModule;
    @NonNull
    private final DataChannelModule dataChannelModule;
    @NonNull
    private final MeetingPointModule meetingPointModule;
    @NonNull
    private final StatsModule statsModule;
    @NonNull
    private final UtilsModule utilsModule;
    @NonNull
    private final AcdModule acdModule;
    @NonNull
    private final CallModule callModule;

    /**
     * Every native call made by this class goes through this interface, so replacing it replaces
     * all native behaviour.
     */
    @NonNull
    private final Native nativeInterface;

    /**
     * A non-null value switches on meeting mode: the sendMeeting* methods forward only while it is
     * set, and SPEEDTEST_OK then skips the automatic authenticate.
     */
    private RtccMeetingCallBack rtccMeetingCallBack = null;

    /**
     * Current session user. connect and connectMeeting set it, and teardownInternal clears it
     * after onUnbind. Several callbacks (CONNECTED, jni_userRegistrationCB) and authenticate
     * dereference it without a null check.
     */
    @Nullable
    User user;
    /**
     * Token stored by provideRtccJWT and read by authenticate when the native side reports
     * SPEEDTEST_OK.
     */
    private String rtccJwt = null;

    /**
     * Order matters here: injection runs first, then the application context is kept so the
     * singleton does not hold an Activity, then permissions are enforced. The native library must
     * be loaded before the modules are built, because every module is given a JNI-backed Native.
     */
    public Rtcc(@NonNull Context context, @NonNull Native nativeInterface, @NonNull EventBus bus) throws RuntimeException {
        InjectorKt.getRtccComponent().inject(this);
        this.context = context.getApplicationContext();
        this.nativeInterface = nativeInterface;
        this.bus = bus;
        Preconditions.enforcePermissions(log, context, "Rtcc", REQUIRED_PERMISSIONS);

        // Load the native library.
        loadLibrary();

        rosterModule = new RosterModule(this, RosterModule.Native.JNI);
        presenceModule = new PresenceModule(this, PresenceModule.Native.JNI);
        dataChannelModule = new DataChannelModule(this, DataChannelModule.Native.JNI);
        meetingPointModule = new MeetingPointModule(this);
        statsModule = new StatsModule(this, StatsModule.Native.JNI);
        utilsModule = new UtilsModule(UtilsModule.Native.JNI);
        acdModule = new AcdModule(this, AcdModule.Native.JNI);
        callModule = new CallModule(this, CallModule.Native.JNI);

        // Keeps the native log level in step with later changes to the NATIVE logger. The next
        // line pushes the current level once, so the native side starts with the same level.
        OldLogger.get(OldLogger.Internal.NATIVE).addListener((oldLogger, level) -> nativeInterface.setLoggerLevel(level));
        nativeInterface.setLoggerLevel(OldLogger.get(OldLogger.Internal.NATIVE).getLevel());
    }

    static {
        // Runs once when the class is loaded, before any instance exists, and logs the build
        // details.
        final String version = String.format(
                "Version:%s, Code:%d, Date:%s, Git:#%s, Mucl:%d, Type:%s",
                VERSION_NAME, VERSION_CODE, BuildConfig.BUILD_DATE, BuildConfig.GIT_SHA, BuildConfig.VERSION_MUCL, BuildConfig.BUILD_TYPE
        );

        Logger.INSTANCE.i(version, null);
    }

    /**
     * Synchronized on this, like the instance jni_* callbacks, so cleanup never interleaves with a
     * callback. It returns early when status is already IDLE, which turns repeated teardown
     * requests into a single cleanup. In that case the staged reason is left in the field.
     */
    private synchronized void teardownInternal() {
        final Error pendingDisconnectionReason = this.pendingDisconnectionReason;
        if (status == Status.IDLE) {
            return;
        }

        // Tells the native side the disconnection is complete before the Java-side state is
        // dropped.
        nativeInterface.disconnectEnd();

        // Unbind the user.
        if (user != null) {
            // onUnbind is called before the reference is cleared so the user can release whatever
            // it holds from this session.
            user.onUnbind();
            user = null;
        }

        // Terminate the call.
        if (callModule.call != null) {
            // Ends any active call so no call outlives the connection.
            callModule.call.end();
        }

        // Clear state of meeting point module.
        meetingPointModule.teardown();

        // Clear state of ACD module.
        acdModule.clear();

        // Post disconnection event.
        bus.post(pendingDisconnectionReason == null ? Error.DISCONNECTED : pendingDisconnectionReason);
        // The reason was posted just above. Clearing it makes the next session fall back to
        // DISCONNECTED unless a new reason is staged.
        this.pendingDisconnectionReason = null;

        // IDLE is set last, so observers get the disconnection event before the IDLE status, and
        // connect is allowed again only after all cleanup is done.
        updateStatus(Status.IDLE);
    }

    /**
     * Stages the reason that teardownInternal will post, then starts the asynchronous teardown.
     */
    private void teardown(@NonNull Error reason) {
        pendingDisconnectionReason = reason;
        teardown();
    }

    /**
     * Status becomes DISCONNECTING right away on the caller's thread. The cleanup runs on a new
     * thread, which blocks on the monitor of this until the current synchronized callback returns,
     * so it never runs in the middle of a jni_* callback.
     */
    private void teardown() {
        updateStatus(Status.DISCONNECTING);

        new Thread(() -> teardownInternal()).start();
    }

    /**
     * Only asks the native side to disconnect; the Java-side cleanup follows when jni_eventCB
     * later receives DISCONNECTED while the status is DISCONNECTING, and that path calls
     * teardown() with this staged reason.
     */
    private void disconnect(@NonNull Error reason) {
        pendingDisconnectionReason = reason;
        updateStatus(Status.DISCONNECTING);
        nativeInterface.disconnect();
    }

    /**
     * Does nothing when the status is unchanged, so listeners never get duplicate status events.
     * Entering NETWORK_LOST also clears the ACD module before the new status is posted.
     */
    private void updateStatus(@NonNull Status status) {
        if (this.status != status) {
            this.status = status;
            switch (this.status) {
                case NETWORK_LOST:
                    // The network connection was lost. Reset the ACD module.
                    acdModule.clear();
                    break;
            }
            bus.post(status);
        }
    }

    /**
     * Copies the Y plane of width*height bytes unchanged, then interleaves the two quarter-size
     * chroma planes after it. When nv21 is null, a buffer the size of the input is allocated.
     */
    private static byte[] YUV420toNV21(byte[] yuv, byte[] nv21, int width, int height) {
        if (nv21 == null) {
            nv21 = new byte[yuv.length];
        }
        final int frameSize = width * height;
        final int qFrameSize = frameSize / 4;

        System.arraycopy(yuv, 0, nv21, 0, frameSize); // Y

        // yFrame and i both advance each pass, so yFrame + i equals frameSize + 2i. For width 4
        // and height 2 (frameSize 8, qFrameSize 2), nv21[8] = yuv[10], nv21[9] = yuv[8], nv21[10]
        // = yuv[11] and nv21[11] = yuv[9].
        for (int i = 0, yFrame = frameSize, uFrame = frameSize + qFrameSize; i < qFrameSize; i++, yFrame++, uFrame++) {
            nv21[yFrame + i] = yuv[uFrame]; // V
            nv21[yFrame + i + 1] = yuv[yFrame]; // U
        }

        return nv21;
    }

    private static byte[] compressYuvToJpeg(YuvImage image, int maxSize) {
        // Lower the quality step by step until the JPEG fits in maxSize.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The q == 80 term forces at least one pass. Later passes run only while the output is at
        // or above maxSize. The qualities tried are 80, 70, ..., 10 (at most 8 passes), and the
        // last attempt is returned even if it is still over the limit.
        for (int q = 80; q > 5 && (stream.size() >= maxSize || q == 80); q -= 10) {
            try {
                // Clears the previous attempt so the returned bytes come from one compression
                // only.
                stream.flush();
                stream.reset();
            } catch (IOException e) {
                log.e("[yuvimage] error compressing to jpeg");
            }
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), q, stream);
        }
        return stream.toByteArray();
    }

    // Called by native code.
    @Keep
    public static byte[] jni_convertYuvToJpeg(byte[] yuv, int width, int height, int stride) {
        // The buffer is sized from the stride, not the width. For stride 640 and height 480 that
        // is 640*480*3/2 = 460800 bytes. Because a buffer is passed in, YUV420toNV21 writes into
        // it instead of allocating one.
        final byte[] nv21 = new byte[stride * height * 3 / 2];
        YUV420toNV21(yuv, nv21, width, height);
        new ByteArrayOutputStream();
        // Passing null strides lets YuvImage compute the row strides from the width.
        return compressYuvToJpeg(new YuvImage(nv21, ImageFormat.NV21, width, height, null), MAX_JPEG_SIZE);
    }

    /**
     * A failure to link the library is turned into the error that
     * Utils.throwAbiIncompatibilityError returns, and that error is thrown. After a successful
     * load, the missing-library check runs in the background so the constructor does not wait for
     * it.
     */
    private void loadLibrary() {
        try {
            log.i("Loading Rtcc native library [libRtcc.so] for process pid=%d", android.os.Process.myPid());
            System.loadLibrary("Rtcc");
            AsyncTask.execute(() -> {
                detectMissingNativeLibs();
            });
        } catch (UnsatisfiedLinkError e) {
            throw Utils.throwAbiIncompatibilityError(context, e);
        }
    }

    private void detectMissingNativeLibs() {
        Utils.detectMissingNativeLibsFromAbi(context);
    }

    /**
     * Requires a non-null builder and IDLE status, otherwise it throws. It builds the user, sets
     * CONNECTING, stores the user and the JWT (if given) for authenticate, resets the retry
     * counter, and hands the user and device settings to the native side. It returns as soon as
     * the request is passed on; success or failure arrives later through jni_eventCB.
     */
    @NonNull
    public <U extends User> U connect(@Nullable final User.Builder<U, ?> builder, String jwtToken) {
        // Reset so that an earlier connectForTests does not make this connection use test
        // registration.
        isTesting = false;
        if (log.d()) {
            log.d("connect(%s)", builder);
        }
        if (builder == null) {
            throw new NullPointerException("[builder] must not be null");
        }
        if (!Preconditions.enforceRtccStatus(log, this, Status.IDLE)) {
            throw new IllegalStateException("Cannot connect a user if not " + Status.IDLE.name());
        }

        final U user = User.with(builder);
        updateStatus(Status.CONNECTING);
        this.user = user;
        if (jwtToken != null) provideRtccJWT(jwtToken);

        // These three values are passed to the native connect as envid, major and minor.
        final int clientType = 7;
        final int majorVersion = 0;
        final int minorVersion = 4;
        connectionRetryCount = 0;

        // Network type, carrier and device type are read once per connection, so a later network
        // change is not reflected in what was sent.
        final String networkType = Utils.networkType(context).value;
        final String networkCarrier = Utils.networkCarrier(context);
        final int deviceType = Utils.findDeviceType(context);
        log.i("updateNetworkInfo(type:%s, carrier:%s)", networkType, networkCarrier);


        // Passes the static instance set by init, not this.
        nativeInterface.connect(
                instance,
                clientType,
                majorVersion,
                minorVersion,
                this.user.usapTurnDisabled(),
                this.user.localUdpDisabled(),
                this.user.attendeeSslPlugin(),
                this.user.advancedAnnotations(),
                this.user.liveTranslationLanguage(),
                String.valueOf(SdkUtilsKt.sdkVersion()),
                Utils.hardware(context),
                net.midanex.sdk.util.Utils.version(context),
                net.midanex.sdk.util.Utils.packageName(context),
                this.user.hap(),
                networkType,
                networkCarrier,
                jwtToken,
                deviceType
        );
        return user;
    }

    /**
     * Read by authenticate to choose test registration instead of JWT registration.
     */
    boolean isTesting = false;

    @NonNull
    public <U extends User> U connectForTests(final User.Builder<U, ?> builder) {
        final U user = connect(builder, null);
        isTesting = true;
        return user;
    }

    /**
     * Unlike connect, it does not check that the status is IDLE. It creates an external user with
     * empty credentials whose hap is the meeting host, stores the JWT and starts the native
     * meeting connection.
     */
    public void connectMeeting(int deviceType, String userName, String password, String meetingpointId, int meetingpointRole, String host, int port, String jwt, boolean secure) {
        updateStatus(Status.CONNECTING);
        user = User.with(User.external("", "").hap(host));
        provideRtccJWT(jwt);
        nativeInterface.connectMeeting(deviceType, userName, password, meetingpointId, meetingpointRole, host, port, secure);
    }

    /**
     * Called from SPEEDTEST_OK outside meeting mode and dereferences user, so it needs a connected
     * session. With no stored JWT it only logs an error, and no registration is sent.
     */
    public void authenticate() {
        Utils.installId(context);
        user.appid();
        user.environment();
        if (isTesting) {
            // Test registration ignores any stored JWT.
            nativeInterface.nRegisterForTests();
        } else {
            final String rtccJwt = this.rtccJwt;
            if (rtccJwt != null) {
                nativeInterface.registerJWT(rtccJwt);
            } else {
                log.e("authenticate() error: rtccJwt is null");
            }
        }
    }

    /**
     * Double-checked locking creates a single instance; later calls do nothing, even with another
     * context. The EventBus is bound to the main looper.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("[context] parameter must not be null");
        }
        if (instance == null) {
            synchronized (Rtcc.class) {
                if (instance == null) {
                    instance = new Rtcc(context, Native.JNI, new EventBus(Looper.getMainLooper()));
                }
            }
        }
    }

    @NonNull
    public static Rtcc instance() {
        // AssertionError rather than an exception, so callers that catch Exception do not hide a
        // missing init call.
        if (instance == null) {
            throw new AssertionError("Rtcc.init(Context) must be called before!");
        }
        return instance;
    }

    /**
     * Asks to brutal disconnect.
     */
    public void brutalDisconnect() {
        log.d("brutalDisconnect()");
        // Unlike disconnect, it checks no status, stages no reason and changes no Java state
        // itself.
        nativeInterface.brutalDisconnect();
    }

    /**
     * Asks to disconnect.
     *
     * @see net.midanex.sdk.Rtcc.Status#DISCONNECTING
     */
    public void disconnect() {
        log.d("disconnect()");

        // Returns silently when the status is IDLE.
        if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTING, Status.CONNECTED, Status.NETWORK_LOST, Status.DISCONNECTING)) {
            return;
        }

        switch (status) {
            case CONNECTING:
                // A non-null user.rtcc() leads to a native disconnect; otherwise the Java state is
                // torn down directly without asking the native side.
                if (user.rtcc() != null) {
                    disconnect(Error.DISCONNECTED);
                } else {
                    teardown(Error.DISCONNECTED);
                }
                break;
            case CONNECTED:
                // Refuses to disconnect while a call is active.
                if (!Preconditions.enforceNoCall(log, this)) {
                    return;
                }
                disconnect(Error.DISCONNECTED);
                break;
            case NETWORK_LOST:
                // The result of the call check is ignored here. The native disconnect is requested
                // and the Java state is torn down at once, without waiting for a DISCONNECTED
                // event.
                Preconditions.enforceNoCall(log, this);
                disconnect(Error.DISCONNECTED);
                teardown(Error.DISCONNECTED);
                break;
            case DISCONNECTING:
                // A second disconnect while DISCONNECTING forces the teardown instead of waiting
                // for the native side.
                teardown(Error.DISCONNECTED);
                break;
        }
    }

    // Called by native code.
    @Keep
    public static String jni_getLocalIp() {
        return Utils.getLocalIp(log);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_acdQueueCB(int position, int length) {
        log.d("acdPositionCB(index=%d, length=%d)", position, length);
        acdModule.handleQueue(position, length);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_acdReadyCB(@Nullable String uid) {
        log.d("acdReadyCB(uid=%s)", uid);
        acdModule.handleReady(uid);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_audioCB(boolean muted) {
        if (log.d()) {
            log.d("audioCB(start=%b)", muted);
        }
        // Audio state is forwarded only when enforceCall accepts the current call.
        if (Preconditions.enforceCall(log, callModule.call)) {
            callModule.handleAudio(muted);
        }
    }

    // Called by native code when an audio error happens.
    @Keep
    public synchronized void jni_audioErrorCB(int param, int string) {
        log.e("audioErrorCB(from=%d ,errorCode=%d)", param, string);
        // Restarts audio on the module's current call whatever the error code is; the two codes
        // are only logged.
        final Call call = callModule.get();
        call.audioModule.restart();
    }

    // Called by native code.
    @Keep
    public synchronized void jni_audioFrameLengthCB(int length) {
        if (log.d()) {
            log.d("audioFrameLengthCB(frameLength=%d)", length);
        }
        callModule.handleAudioFrameLength(length);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_audioFrequencyCB(int frequency) {
        if (log.d()) {
            log.d("audioFrequencyCB(frequency=%d)", frequency);
        }
        callModule.handleAudioFrequency(frequency);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_callCB(int cmd, int callId, int param, String text) {
        // Each recognised cmd first forwards to callModule.handle. In meeting mode, CALL_CREATED
        // and CALL_STATUS also emit a JSON event, and unknown commands are only logged.
        switch (cmd) {
            case Constants.Call.CALL_CREATED:
                // Call created.
                log.d("callCB(cmd=%s, callId=%d, param=%s, string=%s)", Constants.Call.valueOf(cmd), callId, Constants.CallType.valueOf(param), text);
                callModule.handle(cmd, callId, param, text);
                // The call id is quoted as a string in this event but written as a bare number in
                // the callstatus events below. The display name is escaped, so quotes in it keep
                // the JSON valid.
                sendMeetingCallBack("{\"evt\": \"callcreated\", \"id\": \"" + callId + "\",\"sipcallid\":  \"\" ,\"direction\": \"in\",\"displayname\": \"" + MeetingPointModule.jsonEscape(text) + "\" }");
                break;
            case Constants.Call.CALL_STATUS: {
                // Call status changed.
                log.d("callCB(cmd=%s, callId=%d, param=%x, string=%s)", Constants.Call.valueOf(cmd), callId, param, text);
                callModule.handle(cmd, callId, param, text);
                // For status events, text carries the SIP call id; null becomes an empty string.
                final String sipCallId = text == null ? "" : text;
                switch (param) {
                    case Constants.CallStatus.ACTIVE_WEBRTC:
                    case Constants.CallStatus.ACTIVE_DRIVER:
                        sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + callId + ",\"sipcallid\": \"" + sipCallId + "\",\"type\": \"datachannel\",\"status\": \"ok\" }");
                        break;
                    case Constants.CallStatus.PEER_DISCONNECTED:
                        // These two cases take the SIP id from the module's current call rather
                        // than from text.
                        sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + callId + ",\"sipCallId\": \"" + call().get().sipId + "\",\"type\": \"call\",\"status\": \"peerdisconnected\"}");
                        break;
                    case Constants.CallStatus.PEER_RECONNECTED:
                        sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + callId + ",\"sipCallId\": \"" + call().get().sipId + "\",\"type\": \"call\",\"status\": \"peerreconnected\" }");
                        break;
                    case Constants.CallStatus.ENDED:
                        sendMeetingCallBack("{\"status\":\"terminated\",\"type\":\"call\",\"reason\":\"remoteHangup\",\"sipCallId\":\"" + sipCallId + "\",\"evt\":\"callstatus\",\"id\":" + callId + "}");
                        // ENDED is the only status that also sends a typed StatusEvent to the
                        // meeting callback.
                        sendMeetingCallEvent(new StatusEvent(call().get(), Call.Status.ENDED));
                        break;
                    case Constants.CallStatus.LOCAL_ENDED:
                        sendMeetingCallBack("{\"status\":\"terminated\",\"type\":\"call\",\"reason\":\"locaHangup\",\"sipCallId\":\"" + sipCallId + "\",\"evt\":\"callstatus\",\"id\":" + callId + "}");
                        break;
                    case Constants.CallStatus.DEAD_PARTY:
                        sendMeetingCallBack("{\"status\":\"terminated\",\"type\":\"call\",\"reason\":\"networkError\",\"sipCallId\":\"" + sipCallId + "\",\"evt\":\"callstatus\",\"id\":" + callId + "}");
                        break;
                    default:
                        // Any other status is sent as its constant name in lower case, or as an
                        // empty string when the value has no name.
                        String status = Constants.CallStatus.valueOf(param);
                        sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + callId + ",\"sipcallid\": \"" + sipCallId + "\",\"type\": \"call\",\"status\": \"" + (status == null ? "" : status.toLowerCase()) + "\" }");
                        break;
                }
                break;
            }
            case Constants.Call.SIP_ID:
                log.d("callCB(cmd=%s, callId=%d, param=%x, string=%s)", Constants.Call.valueOf(cmd), callId, param, text);
                callModule.handle(cmd, callId, param, text);
                break;
            // These commands go only to the call module, without logging or meeting events.
            case Constants.Call.CONFERENCE_TRANSLATION:
            case Constants.Call.REMOTECAPS:
                callModule.handle(cmd, callId, param, text);
                break;
            default:
                log.w("callCB(cmd=%x, callId=%d, param=%x, string=%s) Unknown cmd", cmd, callId, param, text);
                break;
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_dataChannelAckCB(int status, int languageCode, String uid) {
        if (log.d()) {
            log.d("dataChannelAckCB(id=%d, flag=%d, uid=%s)", status, languageCode, uid);
        }
        dataChannelModule.handleAck(status, languageCode, uid);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_dataChannelCB(int id, String uid, byte[] payload) {
        if (log.d()) {
            log.d("dataChannelCB(id=%d, uid=%s, payload=%s)", id, uid, DataChannelModule.payloadToString(payload));
        }
        // Out-of-band messages carry a sender uid and an id; in-band ones carry only the payload.
        dataChannelModule.handleOutBand(id, uid, payload);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_dataChannelInBandCB(byte[] payload) {
        if (log.d()) {
            log.d("dataChannelInbandCB(payload=%s)", DataChannelModule.payloadToString(payload));
        }
        dataChannelModule.handleInBand(payload);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_eventCB(int cmd, int param, String string) {
        // Connection state machine driven by the native side. Only CONNECTION_STATUS and
        // AUTHENTICATION_NEEDED change the status; the other recognised commands are only logged.
        switch (cmd) {
            case Constants.Event.CONNECTION_STATUS:
                // Connection status.
                log.d("eventCB(cmd=%s, param=%s, string=%s) status=%s", Constants.Event.valueOf(cmd), Constants.ConnectionStatus.valueOf(param), string, status);
                switch (param) {
                    case Constants.ConnectionStatus.DISCONNECTED:
                        sendMeetingCallBack("{\"evt\":\"disconnected\"}");
                        // What DISCONNECTED does depends on the current status. CONNECTING is torn
                        // down as NETWORK_ERROR. CONNECTED only moves to NETWORK_LOST and keeps
                        // the session. DISCONNECTING runs teardown with whatever reason was
                        // staged. IDLE and NETWORK_LOST change nothing.
                        switch (status) {
                            case CONNECTING:
                                teardown(Error.NETWORK_ERROR);
                                break;
                            case CONNECTED:
                                updateStatus(Status.NETWORK_LOST);
                                break;
                            case DISCONNECTING:
                                teardown();
                                break;
                        }
                        break;
                    case Constants.ConnectionStatus.SIP_OK:
                        // Ignored while disconnecting, so a late SIP_OK cannot move the status
                        // back to CONNECTED.
                        if (status == Status.DISCONNECTING) {
                            break;
                        }

                        connectionRetryCount = 0;

                        if (status != Status.CONNECTED) {
                            updateStatus(Status.CONNECTED);
                        }

                        if (user != null) {
                            // A non-empty string from the native side replaces the display name;
                            // otherwise the user recomputes its own.
                            if (!TextUtils.isEmpty(string)) {
                                log.i("Overriding display name: " + string);
                                user.displayName(string);
                            } else {
                                user.updateDisplayName();
                            }
                        }
                        sendMeetingCallBack("{\"evt\":\"sip\",\"state\":\"ok\"}");
                        break;
                    case Constants.ConnectionStatus.SIP_NOK:
                        // The native disconnect comes first. The teardown follows when
                        // DISCONNECTED arrives, and it posts NETWORK_ERROR.
                        disconnect(Error.NETWORK_ERROR);
                        break;
                    case Constants.ConnectionStatus.CONNECTED:
                        // Binds the user to this Rtcc; user must be set, as it is after connect or
                        // connectMeeting.
                        user.onBind(this);
                        sendMeetingCallBack("{\"evt\":\"connected\"}");
                        break;
                    case Constants.ConnectionStatus.SPEEDTEST_OK:
                        // The native code is now ready to accept authentication.
                        if (status == Status.CONNECTING) {
                            sendMeetingCallBack("{\"evt\":\"readyforauthentication\"}");
                            String value = this.statsModule.realTimePlatformName();
                            sendMeetingCallBack("{\"evt\":\"set\",\"prop\":\"realtime\",\"value\": \"" + value + "\"}");
                            if (!isMeeting()) {
                                authenticate();
                            }
                        }
                        break;
                    case Constants.ConnectionStatus.AUTHENTICATED:
                        sendMeetingCallBack("{\"evt\":\"verifieduser\",\"state\":\"ok\"}");
                        break;
                    case Constants.ConnectionStatus.HAP_ERROR:
                    case Constants.ConnectionStatus.SPEEDTEST_ERROR:
                        // Does not tear down at once: the startup log is built first, and teardown
                        // with NETWORK_ERROR runs once the analytics are sent.
                        sendErrorReason();
                        break;
                    case Constants.ConnectionStatus.SERVERUNREACHABLE:
                        // See MAX_CONNECTION_RETRY_COUNT for the threshold: the 102nd event in a
                        // row without a SIP_OK in between calls sendErrorReason.
                        if (connectionRetryCount++ > MAX_CONNECTION_RETRY_COUNT) {
                            log.i("Maximum connection retry count reached, disconnecting to preserve battery.");
                            sendErrorReason();
                        } else log.i("Connection retry count = " + connectionRetryCount);
                        break;
                    case Constants.ConnectionStatus.STATUS_CONNECTION_NOK:
                        sendMeetingCallBack("{\"evt\":\"checkcloudconnection\",\"status\":\"false\"}");
                        break;
                    case Constants.ConnectionStatus.STATUS_CONNECTION_OK:
                        sendMeetingCallBack("{\"evt\":\"checkcloudconnection\",\"status\":\"true\"}");
                        break;
                    default:
                        log.w("eventCB(cmd=%s, param=%x, string=%s) status=%s Unknown param", Constants.Event.valueOf(cmd), param, string, status);
                        break;
                }
                break;
            case Constants.Event.URISIPSTATUS:
                log.d("eventCB(cmd=%s, param=%x, string=%s) status=%s", Constants.Event.valueOf(cmd), param, string, status);
                break;
            case Constants.Event.MEDIALOGCHUNKAVAILABLE:
                Logger.INSTANCE.d("MEDIALOGCHUNKAVAILABLE: " + string);
                break;
            case Constants.Event.AUTHENTICATION_NEEDED:
                // Authentication error.
                log.i("eventCB(cmd=%s, param=%x, string=%s) error=%s", Constants.Event.valueOf(cmd), param, string, Error.BAD_CREDENTIALS.name(), status);
                // Only AUTH_NEEDED_BAD_AUTH emits the verifieduser error event, but every
                // AUTHENTICATION_NEEDED event disconnects.
                if (param == Constants.AuthenticationNeeded.AUTH_NEEDED_BAD_AUTH) {
                    sendMeetingCallBack("{\"evt\" : \"verifieduser\", \"error\": \"AUTHNEEDED_BADAUTH\", \"error_message\": \"Invalid authentication\"}");
                }
                // The native disconnect stages BAD_CREDENTIALS, and the teardown that follows
                // posts it without waiting for a native DISCONNECTED.
                disconnect(Error.BAD_CREDENTIALS);
                teardown();

                break;
            default:
                Rtcc.log.w("eventCB(cmd=%x, param=%x, string=%s) status=%s Unknown cmd", cmd, param, string, status);
                break;
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_floorCB(int[] status) {
        if (log.d()) {
            log.d("floorCB(%s)", Arrays.toString(status));
        }
        final Call call = callModule.call;
        // Floor updates with no active call are dropped. The JSON reads status[0], so the array
        // must not be empty.
        if (call != null) {
            call.conferenceModule.handleFloor(status);
            sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + call().get().id + ",\"sipCallId\": \"" + call().get().sipId + "\",\"type\": \"conference\",\"conference\": {\"floor\":" + status[0] + "} }");
        }
    }

    // called by the sdk when a progressivex jpeg frame is available.
    @Keep
    public synchronized void jni_jpegAvailable(byte[] jpegData) {
        // Decodes the frame and reads its EXIF orientation. Only 90, 180 and 270 lead to a
        // rotation; any other value keeps the decoded bitmap as it is. For example, a 640x480
        // frame marked 90 is posted as 480x640.
        Bitmap bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        Bitmap newbmp = null;
        int rotationAngle = Exif.getOrientation(jpegData);
        if (bmp != null && (rotationAngle == 90 || rotationAngle == 180 || rotationAngle == 270)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // The scaling keeps the same size; the rotation is done by the following createBitmap
            // with the matrix.
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            newbmp = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        } else newbmp = bmp;
        // An undecodable frame is dropped with no event, and only a decoded frame marks screen
        // sharing as being received.
        if (bmp != null) {
            final Call call = callModule.call;
            if (call != null) {
                call.screenshareModule.updateReceivingStatus(true);
            }
            bus.post(new ProgressivexEvent(newbmp, ProgressivexEvent.SOURCE_JPEG));
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_meetingpointCB(int cmd, int param, int count, Object data) {
        switch (cmd) {
            case Constants.MeetingPointEvent.CONFIG:
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointConfig.valueOf(param), String.valueOf(data));
                meetingPointModule.handleConfig(param, data);
                // Only CONFIG results carrying DataDetails produce the meetingpointgot event,
                // which holds that record's mpid.
                if (data instanceof MeetingPoint.DataDetails) {
                    sendMeetingCallBack("{\"status\":\"ok\",\"error\":\"\",\"evt\":\"meetingpointgot\",\"mpi\":\"" + ((MeetingPoint.DataDetails) data).mpid + "\"}");
                }
                break;
            case Constants.MeetingPointEvent.CONTROL:
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointControl.valueOf(param), String.valueOf(data));
                meetingPointModule.handleControl(param, count, data);
                break;
            case Constants.MeetingPointEvent.MP_LIST:
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointControl.valueOf(param), String.valueOf(data));
                meetingPointModule.handleList(param, count, data);
                break;
            default:
                log.w("meetingpointCB(cmd=%x, param=%x, data=%s) Unknown cmd", cmd, param, String.valueOf(data));
                break;
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_meetingpointErrorCB(int action, int command, String object, @Nullable String error_message) {
        // CONTROL errors get the specific handler and CONFIG errors are only logged. handleError
        // below runs for every action, unknown ones included.
        switch (action) {
            case Constants.MeetingPointEvent.CONTROL:
                log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(action), Constants.MeetingPointAction.valueOf(command), object, error_message);
                meetingPointModule.handleControlError(action, command, object, error_message);
                break;
            case Constants.MeetingPointEvent.CONFIG:
                log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(action), Constants.MeetingPointAction.valueOf(command), object, error_message);
                break;
            default:
                log.w("meetingpointErrorCB(cmd=%x, action=%x, mpid=%s, message=%s) Unknown cmd", action, command, object, error_message);
                break;
        }

        meetingPointModule.handleError(action, command, object, error_message);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_onAnalyticsReady(int analyticsCode) {
        // The upload URL and token are null until setupAnalytics is called.
        RtccHelper.INSTANCE.onAnalyticsReady(analyticsRepository, analyticsUploadUrl, analyticsUploadToken, analyticsUuid, analyticsCode);

        if (isMeeting()) {
            // duplicate gives a view with its own position and limit, so reading it does not move
            // the buffer the native side returned. Code 1 is labelled startup and every other code
            // mediastats.
            final ByteBuffer payload = Jni.nDumpAnalyticsChunk().duplicate();
            String type = analyticsCode == 1 ? "startup" : "mediastats";
            sendMeetingBlobCallBack(analyticsCode, payload, type);
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_participantCB(int id, boolean deaf, boolean mute, boolean admin, boolean video, boolean talking, boolean lockas) {
        if (log.d()) {
            log.d("participantCB(id=%d, isDeafened=%b, isMuted=%b, isAdmin=%b, isSendingVideo=%b, isTalking=%b, isLocked=%b", id, deaf, mute, admin, video, talking, lockas);
        }
        final Call call = callModule.call;
        // Updates with no active call are dropped. The emitted status lists one participant, and
        // the admin and talking flags are not included in it.
        if (call != null) {
            call.conferenceModule.handleParticipant(id, deaf, mute, admin, video, talking, lockas);
            String participantsStatus = "[{ \"id\": " + id + ", \"mute\": " + mute + ", \"deaf\": " + deaf + ", \"video\": " + video + ", \"lockas\": " + lockas + "}]";
            sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + call().get().id + ",\"sipCallId\": \"" + call().get().sipId + "\",\"type\": \"conference\",\"conference\": {\"participantsStatus\":" + participantsStatus + "} }");
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_participantsCB(int localid, @Nullable Participant[] participants) {
        if (log.d()) {
            log.d("participantsCB(userId=%d, participants=%s)", localid, Arrays.toString(participants));
        }
        final Call call = callModule.call;
        // A null array or no active call drops the update. hostId is the id of the first admin in
        // array order, or the JSON literal null when there is none; for ids 3 (admin) and 5 the
        // list carries "hostId": 3.
        if (call != null && participants != null) {
            call.conferenceModule.handleParticipants(localid, participants);
            String arrayOfParticipants = Arrays.stream(participants).map(Rtcc::toDisplayJson).collect(Collectors.joining(","));
            String hostId = Arrays.stream(participants).filter(participant -> participant.isAdmin).findFirst().map(participant -> String.valueOf(participant.id)).orElse("null");
            String participantList = "{\"hostId\": " + hostId + ", \"myId\": " + localid + ", \"participants\": [" + arrayOfParticipants + "]}";
            String status = Arrays.stream(participants).map(Rtcc::toStatusJson).collect(Collectors.joining(","));
            sendMeetingCallBack("{\"evt\": \"callstatus\", \"id\": " + call().get().id + ",\"sipCallId\": \"" + call().get().sipId + "\",\"type\": \"conference\",\"conference\": {\"participantList\":" + participantList + ",\"participantsStatus\":[" + status + "]} }");
        }
    }

    /**
     * Only the display name is escaped; the uid is inserted as it is.
     */
    private static String toDisplayJson(Participant param) {
        return "{ \"id\": " + param.id + ", \"uid\": \"" + param.uid() + "\", \"displayName\": \"" + MeetingPointModule.jsonEscape(param.displayName) + "\"}";

    }

    private static String toStatusJson(Participant param) {
        return "{ \"id\": " + param.id + ", \"mute\": " + param.isMuted + ", \"deaf\":" + param.isDeafened + ", \"video\": " + param.isSendingVideo + ", \"lockas\": " + param.isLocked() + "}";
    }

    // Called by native code.
    @Keep
    public synchronized void jni_presenceCB(int index, int position, int length, String uid, boolean local) {
        log.d("presenceCB(index=%d, value=%d, length=%d, uid=%s, isRoster=%b)", index, position, length, uid, local);
        // Updates with a null uid are dropped before they reach the module or the meeting
        // callback.
        if (uid == null) {
            log.d("[uid] must not be null");
            return;
        }
        this.presenceModule.handlePresence(index, position, length, uid, local);
        sendMeetingCallBack("{\"evt\":\"presenceburstupdate\", \"users\":[{\"presence\":" + position + ",\"uid\": \"" + uid + "\"}]}");
    }

    // Called by native code.
    @Keep
    public synchronized void jni_progressivexCB(int type) {
        // The native side fills the cache synchronously, and only its last frame, if any, is
        // posted.
        final FrameCache cache = new FrameCache(1);
        Jni.nCallGetProgressivexFrame(cache);
        final Frame frame = cache.lastFrame();
        if (frame != null) {
            bus.post(new ProgressivexEvent(frame.bitmap, ProgressivexEvent.SOURCE_PROGRESSIVEX));
        }
    }

    // called by the sdk when progressivex has stopped
    @Keep
    public synchronized void jni_progressivexStop() {
        bus.post(new ProgressivexStopEvent());
    }

    // Called by native code.
    @Keep
    public synchronized void jni_rosterCB(int delta, int length) {
        log.d("rosterCB(delta=%d, rosterLength=%d)", delta, length);
        // Roster changes go to the presence module, not to rosterModule.
        this.presenceModule.handleRoster(delta, length);
    }

    // Called by native code.
    @Keep
    public synchronized void jni_shareCB(int cmd, int param) {
        switch (cmd) {
            // Start and stop both go to the same handler, which tells them apart by cmd.
            case Constants.Call.SHARE_START:
                log.d("shareCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleShareStartStop(cmd, param);
                break;
            case Constants.Call.SHARE_STOP:
                log.d("shareCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleShareStartStop(cmd, param);
                break;
            default:
                log.w("shareCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
        }
    }

    // Called by native code.
    @Keep
    public synchronized void jni_userRegistrationCB(int status, int length) {
        log.d("userRegistrationCB(status=%s, length=%d)", Constants.RegistrationStatus.valueOf(status), length);
        // Dereferences user, so it assumes a connected session.
        user.handleRegistration(status, length);
        sendMeetingCallBack("{\"evt\": \"userregistered\",\"state\": " + status + " ,\"rosterlen\": " + length + "}");
    }

    // Called by native code.
    @Keep
    public synchronized void jni_videoCB(int cmd, int param) {
        switch (cmd) {
            case Constants.Call.VIDEO_PROFILE:
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Profile.valueOf(param));
                callModule.handleVideoProfile(param);
                break;
            case Constants.Call.VIDEO_START:
            case Constants.Call.VIDEO_STOP:
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleVideoStartStop(cmd, param);
                break;
            default:
                log.w("videoCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
        }
    }

    @Keep
    public static String jni_getHap(final int environment) {
        final User user = Rtcc.instance().user();
        if (user == null) {
            return null;
        }

        final String hap = generateHapFromUserInput(user.hap(), user.environment());
        try {
            Jni.nLogHapEventBegin();
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // The full body is logged only when debug logging is enabled; otherwise only the
            // request and response lines are logged.
            if (log.d()) {
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            }
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
            final Request request = new Request.Builder().url(hap).build();
            final Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read fully before it is closed, then scanned for the local IP before
                // being returned.
                final String body = response.body().string();
                response.body().close();
                detectIpAddress(body);
                return body;
            }
            Jni.nLogHapEventError("response code: " + response.code() + "resonse Body: " + response.body());
        } catch (IOException e) {

            Jni.nLogHapEventError("an exception occurred " + e.getMessage());

            e.printStackTrace();
            log.e("Error getHap(%s) %s", hap, e.getLocalizedMessage());
        }

        return null;
    }

    @NonNull
    private static String generateHapFromUserInput(@Nullable String userInputHap, int environment) {
        if (TextUtils.isEmpty(userInputHap)) {
            return HAP_DEFAULT;
        }

        final String api;
        if (environment == 1) {
            if (userInputHap.contains("ppr")) {
                api = HAP_US_PPR;
            } else {
                api = HAP_US_PROD;
            }
        } else {
            api = userInputHap;
        }
        return HAP_DEFAULT + api.replaceAll("^/+", "");
    }

    @Nullable
    private static String detectIpAddress(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            // Flattens the body to one line because the pattern's dots do not cross line breaks.
            body = body.replaceAll("\n", " ");

            final Matcher matcher = PATTERN_IP.matcher(body);
            if (matcher.find()) {
                try {
                    String ip = matcher.group(1);
                    User user = Rtcc.instance().user();
                    if (user != null) {
                        // The first match is stored on the current user if one exists, and is
                        // returned either way.
                        user.ip(ip);
                    }
                    return ip;
                } catch (IllegalStateException e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Counts SERVERUNREACHABLE events in a row; it is reset to 0 by connect and by SIP_OK.
     */
    private int connectionRetryCount;

    public void attendMeetingPoint(String mpid, String meetingkey) {
        this.mpid = mpid;
        // A null meeting key joins as attendee; any other key joins as host with that key.
        if (meetingkey == null) {
            this.meetingPoint().asAttendee(mpid).join();
        } else {
            this.meetingPoint().asHost(mpid).joinMeeting(meetingkey);
        }
    }


    public void createCall(String dynamicmid, String displayname, String mpid) {
        this.user().displayName(displayname);
        // The third argument only selects the role. Values other than "attendee" and "host" just
        // set the display name, and a null value throws NullPointerException from the string
        // switch.
        switch (mpid) {
            case "attendee":
                this.meetingPoint().asAttendee(dynamicmid).call();
                break;
            case "host":
                this.meetingPoint().asHost(dynamicmid).call();
                break;
        }
    }


    private void sendErrorReason() {
        // The listener is registered before the native side is asked to build the startup log.
        // Once the analytics are sent, it tears down with NETWORK_ERROR and unregisters itself, so
        // it acts only once.
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(this::onNetworkErrorTeardown);
        Jni.nBuildStartupLog();
    }

    private Unit onNetworkErrorTeardown() {
        teardown(Error.NETWORK_ERROR);
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(null);
        return null;
    }


    public void setupAnalytics(@NonNull final URL analyticsUploadUrl, @NonNull String analyticsUploadToken) {
        // Stored as a string because RtccHelper receives it in that form.
        this.analyticsUploadUrl = analyticsUploadUrl.toString();
        this.analyticsUploadToken = analyticsUploadToken;
    }

    public void setUrlReferer(@NotNull String urlreferer) {
        nativeInterface.setUrlReferer(urlreferer);
    }

    public void setVersion(@NotNull String version, String major, String minor) {
        nativeInterface.setVersion(version, major, minor);
    }


    @NonNull
    public AcdModule acd() {
        return acdModule;
    }

    @NonNull
    public EventBus bus() {
        return bus;
    }

    @NonNull
    public CallModule call() {
        return callModule;
    }

    @NonNull
    public Context context() {
        return context;
    }

    @NonNull
    public DataChannelModule dataChannel() {
        return dataChannelModule;
    }

    @NonNull
    public Bundle extras() {
        return extras;
    }

    public boolean getPresence(String[] uid) {
        // Returns the presence module's answer to the request for these uids.
        return this.presenceModule.request(uid);
    }

    public String getSid() {
        // Both id getters dereference user and need a connected session.
        return user.sid();
    }

    public String getUid() {
        return user.uidLocal();
    }

    public boolean isMeeting() {
        return rtccMeetingCallBack != null;
    }

    @NonNull
    public MeetingPointModule meetingPoint() {
        return meetingPointModule;
    }

    @NonNull
    public PresenceModule presence() {
        return presenceModule;
    }

    public void provideRtccJWT(String json) {
        // Only stores the token; it is used when authenticate runs after SPEEDTEST_OK.
        this.rtccJwt = json;
    }

    public void setRtccMeetingCallBack(RtccMeetingCallBack param) {
        // Passing null leaves meeting mode, and later meeting events are then dropped.
        this.rtccMeetingCallBack = param;
    }

    public void sendMeetingCallEvent(CallEvent param) {
        if (isMeeting()) {
            this.rtccMeetingCallBack.handleCommand(param);
        }
    }

    public void sendMeetingCallBack(String muclstatus) {
        // Every sendMeeting* method drops its event silently when no meeting callback is set.
        if (isMeeting()) {
            this.rtccMeetingCallBack.muclState(muclstatus);
        }
    }

    public void sendParticipantCallBack(Participant[] param) {
        if (isMeeting()) {
            this.rtccMeetingCallBack.handleParticipant(param);
        }
    }

    public void sendMeetingDataChannelInBandEvent(byte[] param) {
        if (isMeeting()) {
            this.rtccMeetingCallBack.handleDataInBandChannel(param);
        }
    }

    public void sendMeetingBlobCallBack(int kind, ByteBuffer payload, String type) {
        if (isMeeting()) {
            this.rtccMeetingCallBack.handleBlob(kind, payload, type);
        }
    }

    @NonNull
    public RosterModule roster() {
        return rosterModule;
    }

    @NonNull
    public StatsModule stats() {
        return statsModule;
    }

    @NonNull
    public Status status() {
        return status;
    }

    @Nullable
    public User user() {
        return user;
    }

    @NonNull
    public UtilsModule utils() {
        return utilsModule;
    }
}
