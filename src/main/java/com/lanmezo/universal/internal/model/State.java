/*
 * Collects a one-time snapshot of the local call, session, device and app state and turns it into
 * JSON through Moshi. create reads the context and current call from the Rtcc singleton. It
 * derives the participant id, role, use case and product ids from the call and Session, then asks
 * each nested class's factory for its part: camera with torch, microphone, player, screen share,
 * OS, app, AR state, and whether a barcode detector is operational. The Camera, Micro, Player and
 * Share factories return null when there is no call. The @Json names on the final fields set the
 * keys of the output.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.ar.ArCoreState;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.view.ScreenshareProducerView;
import net.midanex.sdk.util.Utils;

public class State {

    /**
     * Conference participant id of the local user, or 0 when not in a conference.
     */
    @Json(name = "id")
    final int id;

    @Nullable
    @Json(name = "role")
    final String role;

    @Json(name = "usecase")
    final int usecaseId;

    @Json(name = "product")
    final int productId;

    @Json(name = "live_qr")
    final boolean liveQr;

    @Json(name = "camera")
    final Camera camera;

    @Json(name = "micro")
    final Micro micro;

    @Json(name = "player")
    final Player player;

    @Json(name = "share")
    final Share share;

    @Json(name = "os")
    final Os os;

    @Json(name = "app")
    final App app;

    @Json(name = "ar")
    final ArCoreState ar;

    /**
     * Private, so instances come only from create.
     */
    private State(int id, @Nullable String role, int usecaseId, int productId, Camera camera, Micro micro,
                  Player player, Share share, Os os, App app, ArCoreState ar, boolean liveQr) {
        this.id = id;
        this.role = role;
        this.usecaseId = usecaseId;
        this.productId = productId;
        this.camera = camera;
        this.micro = micro;
        this.player = player;
        this.share = share;
        this.os = os;
        this.app = app;
        this.ar = ar;
        this.liveQr = liveQr;
    }

    @NonNull
    public static State create(@NonNull Session session) {
        Rtcc rtc = Rtcc.instance();
        Context context = rtc.context();
        // The call may be absent; getId and the Camera, Micro, Player and Share factories all
        // accept a null call.
        Call call = rtc.call().get();
        int id = getId(call);
        String role = getRole(session);
        int usecaseId = getUsecaseId(session);
        int productId = getProductId(session);

        App app = App.create(context);
        Os os = Os.create(context);
        Share share = Share.create(session, call);
        Player player = Player.create(call);
        Micro micro = Micro.create(call);
        Camera camera = Camera.create(call);
        ArCoreState arCoreState = ArCoreState.get();
        boolean isLiveQrAvailable = isLiveQrAvailable(context);
        return new State(id, role, usecaseId, productId, camera, micro, player, share, os, app, arCoreState, isLiveQrAvailable);
    }

    private static int getId(@Nullable Call call) {
        // An id is read only for conference calls; a non-conference call, no call, or a null
        // myself all yield 0.
        Participant me = call != null && call.isConference() ? call.conference().myself() : null;
        return me != null ? me.id() : 0;
    }

    private static int getProductId(Session session) {
        if (session == null) {
            return 0;
        }
        // productId is a nullable Integer, so it is unboxed only after the null check, with 0 as
        // the fallback.
        Integer productId = session.usecase.productId;
        return productId != null ? productId : 0;
    }

    @Nullable
    private static String getRole(Session session) {
        if (session == null) {
            return null;
        }
        // A null role and any role other than HOST or ATTENDEE both map to "guest".
        Session.Role role = session.config.role();
        if (role == null) {
            return "guest";
        } else {
            switch (role) {
                case HOST:
                    return "host";
                case ATTENDEE:
                    return "attendee";
                default:
                    return "guest";
            }
        }
    }

    private static boolean isLiveQrAvailable(Context context) {
        // The detector is built only to query isOperational and is released straight away, so
        // every create call pays for building one.
        final BarcodeDetector detector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        final boolean operational = detector.isOperational();
        detector.release();
        return operational;
    }

    private static int getUsecaseId(Session session) {
        if (session == null) {
            return 0;
        }
        return session.usecase.idInt();
    }

    /**
     * The serialised output includes the nested objects, which are null wherever their factories
     * returned null.
     */
    public String toJson() {
        return Moshi.toJson(State.class, this);
    }

    public static class Camera {
        @Json(name = "started")
        final boolean started;

        @Json(name = "paused")
        final boolean paused;

        @Json(name = "torch")
        final Torch torch;

        @Nullable
        @Json(name = "source")
        final String source;

        /**
         * Percentage in 0 to 100, produced by getZoom.
         */
        @Json(name = "zoom")
        final int zoom;

        /**
         * True only for a UvcProducer.
         */
        @Json(name = "usb")
        final boolean usb;

        public Camera(boolean started, boolean paused, Torch torch, String source, int zoom, boolean usb) {
            this.started = started;
            this.paused = paused;
            this.torch = torch;
            this.source = source;
            this.zoom = zoom;
            this.usb = usb;
        }

        @Nullable
        public static Camera create(@Nullable Call call) {
            if (call == null) {
                return null;
            }
            VideoModule video = call.video();
            VideoProducer producer = video.producer();
            // Sending is checked first, so the producer type matters only while video is being
            // sent; otherwise the camera is reported as stopped, with the source taken from the
            // call parameters.
            if (!video.isSending()) {
                return new Camera(false, false, Torch.create(null), getSource(call.parameters().cameraSource()), 0, false);
            } else if (producer instanceof MyVideoProducerCameraView) {
                MyVideoProducerCameraView camera = (MyVideoProducerCameraView) producer;
                // Only the built-in camera view supplies torch state and a front or rear source.
                return new Camera(camera.isStarted(), camera.isPaused(), Torch.create(camera), getSource(camera.getSource()), getZoom(camera.getZoom()), false);
            } else if (producer instanceof UvcProducer) {
                UvcProducer camera = (UvcProducer) producer;
                // An external UVC camera has no torch and no front or rear source, so it reports a
                // null source and usb true.
                return new Camera(camera.isStarted(), camera.isPaused(), Torch.create(null), null, getZoom(camera.getZoom()), true);
            }
            // Any other producer that is sending, such as the player, is reported like an idle
            // camera.
            return new Camera(false, false, Torch.create(null), getSource(call.parameters().cameraSource()), 0, false);
        }

        @Nullable
        private static String getSource(@Nullable VideoModule.CameraSource cameraSource) {
            if (cameraSource == null) {
                return null;
            }
            // Any source whose isFront is false is reported as "rear".
            return cameraSource.isFront() ? "front" : "rear";
        }

        private static int getZoom(float cameraZoom) {
            // The float zoom is scaled to a percentage and clamped; for example 0.456 becomes 46,
            // 1.3 becomes 130 then 100, and -0.2 becomes 0.
            return Math.max(Math.min(Math.round(100 * cameraZoom), 100), 0);
        }

        public static class Torch {
            @Json(name = "started")
            final boolean started;

            @Json(name = "available")
            final boolean available;

            public Torch(boolean started, boolean available) {
                this.started = started;
                this.available = available;
            }

            public static Torch create(MyVideoProducerCameraView cameraView) {
                // With no camera view, the torch is reported as neither on nor available.
                if (cameraView == null) {
                    return new Torch(false, false);
                }
                return new Torch(cameraView.isFlashEnabled(), cameraView.isFlashAvailable());
            }
        }
    }


    public static class Micro {
        @Json(name = "started")
        final boolean started;

        public Micro(boolean started) {
            this.started = started;
        }

        public static Micro create(@Nullable Call call) {
            if (call == null) {
                return null;
            }
            // started is the inverse of the recorder's mute flag.
            return new Micro(!call.audio().isRecorderMuted());
        }
    }

    public static class Player {
        @Json(name = "started")
        final boolean started;

        @Json(name = "paused")
        final boolean paused;

        @Json(name = "seek")
        final long seek;

        public Player(boolean started, boolean paused, long seek) {
            this.started = started;
            this.paused = paused;
            this.seek = seek;
        }

        public static Player create(@Nullable Call call) {
            if (call == null) {
                return null;
            }
            VideoModule video = call.video();
            VideoProducer producer = video.producer();
            // A player is reported only while video is sending and the producer is the player
            // view; toPlayer builds it from that producer.
            if (video.isSending() && VideoProducerExtensionsKt.isMyVideoProducerPlayerView(producer)) {
                return VideoProducerExtensionsKt.toPlayer(producer);
            }
            return new Player(false, false, 0l);
        }
    }

    public static class Share {

        @Json(name = "started")
        final boolean started;

        @Nullable
        @Json(name = "type")
        final String type;

        @Nullable
        @Json(name = "url")
        final String url;

        @Nullable
        @Json(name = "action")
        final String action;

        public Share(boolean started, @Nullable String type, @Nullable String url, @Nullable String action) {
            this.started = started;
            this.type = type;
            this.url = url;
            this.action = action;
        }

        public static Share create(@NonNull Session session, @Nullable Call call) {
            if (call == null) {
                return null;
            }
            ScreenshareModule screenshare = call.screenshare();
            // started comes from the module's sending state, while type and url come from the
            // producer whether or not it is sending.
            boolean started = screenshare.isSending();
            ScreenshareProducer producer = screenshare.producer();
            String type = getType(producer);
            String url = getUrl(producer);
            String action = getAction(session);
            return new Share(started, type, url, action);
        }

        @Nullable
        private static String getAction(@NonNull Session session) {
            CallParameters callParameters = session.parameters;
            // The checks run in priority order and the first flag set wins; for example, if the
            // prompt and the picture gallery are both displayed, the result is "popup".
            if (callParameters.isSharePromptDisplayed) {
                return "popup";
            } else if (callParameters.isSharePictureGalleryDisplayed) {
                return "picture";
            } else if (callParameters.isShareVideoGalleryDisplayed) {
                return "video";
            } else if (callParameters.isShareViewFinderDisplayed) {
                return "photo";
            } else {
                return null;
            }
        }

        private static String getType(ScreenshareProducer producer) {
            // A WebView producer counts as URL sharing, and getUrl reports its current address; a
            // ScreenshareProducerView maps to the single string "picture photo".
            if (producer instanceof WebView) {
                return "url";
            } else if (producer instanceof ScreenshareProducerView) {
                return "picture photo";
            } else {
                return null;
            }
        }

        private static String getUrl(ScreenshareProducer producer) {
            if (producer instanceof WebView) {
                return ((WebView) producer).getUrl();
            } else {
                return null;
            }
        }
    }

    public static class Os {

        @Json(name = "name")
        final String name;

        @Nullable
        @Json(name = "type")
        final String type;

        @Json(name = "version")
        final Version version;

        public Os(String name, @Nullable String type, Version version) {
            this.name = name;
            this.type = type;
            this.version = version;
        }

        public static Os create(Context context) {
            String type = null;
            // The masked screen size classes are ordered from small up to xlarge, so large and
            // xlarge screens count as tablets and smaller ones as phones.
            boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (isTablet) {
                type = "tablet";
            } else {
                type = "phone";
            }
            return new Os("android", type, Version.create());
        }

        public static class Version {
            @Json(name = "name")
            final String name;

            @Json(name = "code")
            final int code;

            public Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public static Version create() {
                // RELEASE is the user-visible version string, paired with the numeric SDK level
                // from sdkVersion.
                String name = Build.VERSION.RELEASE;
                int code = SdkUtilsKt.sdkVersion();
                return new Version(name, code);
            }
        }
    }

    public static class App {
        @Json(name = "id")
        final String packageName;

        @Json(name = "name")
        final String name;

        @Json(name = "version")
        final Version version;

        /**
         * The parameter order is name then packageName, so callers must not swap the two strings.
         */
        public App(String name, String packageName, Version version) {
            this.name = name;
            this.packageName = packageName;
            this.version = version;
        }

        public static App create(Context context) {
            String name = Utils.appName(context);
            String packageName = context.getPackageName();
            return new App(name, packageName, Version.create(context));
        }

        public static class Version {
            @Json(name = "name")
            final String name;

            @Json(name = "code")
            final int code;

            public Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public static Version create(Context context) {
                // Separate from Os.Version despite the same shape; here the name and code describe
                // the app itself.
                String name = ContextExtensionsKt.appVersionName(context);
                int code = Utils.appVersionCode(context);
                return new Version(name, code);
            }
        }
    }
}
