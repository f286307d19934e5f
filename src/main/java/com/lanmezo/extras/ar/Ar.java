/*
 * Runs an ARCore and Sceneform measuring screen for an ArActivity, which forwards its lifecycle
 * calls here, and onCreate must come first because it sets the scene view, gesture handling and
 * listeners that the other methods use. onResume creates the ARCore session once the camera
 * permission and the ARCore install are in place, and a session failure is latched so it is not
 * retried. Touches pass through onPeekTouch into a GestureDetector that calls onArTap, and
 * hit-tested plane or feature-point poses are added to a Measurement, which then gets onUpdate on
 * each frame. Install prompts, start and stop events and camera tracking changes are sent out
 * through DataChannelAction.
 */
package com.lanmezo.extras.ar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.Sun;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.PlaneRenderer;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.pratik.utils.UtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ar.ArPopup;
import com.lanmezo.universal.ar.ArTracking;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.permission.PermissionsActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.midanex.sdk.util.OldLogger;

@RequiresApi(api = 24)
public class Ar implements Scene.OnPeekTouchListener, ArGestureListener.ArTapListener, Scene.OnUpdateListener {
    static final ExecutorService UPLOADER_EXECUTOR = Executors.newSingleThreadExecutor();
    static final OldLogger logger = OldLogger.get("Ar");
    private static final float CYLINDER_RADIUS = 0.005f;
    /**
     * The collision sphere is three times the drawn radius (0.045 against 0.015), so a tap lands
     * on a point marker more easily than its visible size suggests.
     */
    private static final float SPHERE_COLLISION_RADIUS = 0.044999998f;
    private static final float SPHERE_RADIUS = 0.015f;
    /**
     * These three references are filled once, from the asynchronous material callback, and stay
     * null until it completes or if it fails.
     */
    private final AtomicReference<Material> material = new AtomicReference<>();
    private final AtomicReference<Renderable> sphereRenderableReference = new AtomicReference<>();
    private final AtomicReference<Renderable> linkRenderableReference = new AtomicReference<>();
    final Measurement measurement = new Measurement();
    /**
     * Once set, initializeSession returns at once, so no later onResume retries session creation
     * for this instance.
     */
    private boolean sessionInitializationFailed = false;
    private ArSceneView arSceneView;
    /**
     * Becomes true after ARCore reports INSTALL_REQUESTED; it flips the first-call flag passed to
     * requestInstall and decides whether a SUCCESS popup follows.
     */
    private boolean installRequested;
    private TransformationSystem transformationSystem;
    private GestureDetector gestureDetector;
    /**
     * Pairs resume and pause calls, so the scene view is resumed or paused only once per
     * transition.
     */
    private boolean isStarted;
    /**
     * The last tracking state sent, compared by reference in onUpdate to detect a change.
     */
    private ArTracking lastPayload;

    /**
     * Starts with a null referent, so code that runs before onCreate sees no activity instead of
     * throwing.
     */
    private WeakReference<ArActivity> activityRef = new WeakReference<>(null);

    private void configurePlaneRenderer(@NonNull ArSceneView sceneView) {
        final PlaneRenderer renderer = sceneView.getPlaneRenderer();
        final Color color = new Color(ContextCompat.getColor(sceneView.getContext(), R.color.universal_extras_ar_planes));
        renderer.setShadowReceiver(false);
        // The plane material loads asynchronously, so its colour and parameters are applied when
        // it is ready, not during this call.
        renderer.getMaterial().thenAccept(material -> configurePlaneMaterial(color, material));
    }

    /**
     * Points the scene's sunlight straight down and, for a Sun node, replaces its light with a
     * plain white directional light that casts no shadows; a scene without sunlight is left
     * unchanged.
     */
    private void configureSunlight(@NonNull ArSceneView sceneView) {
        final Scene scene = sceneView.getScene();
        final Node nd = scene.getSunlight();
        if (nd == null)
            return;

        nd.setLookDirection(Vector3.down());
        if (nd instanceof Sun)
            nd.setLight(Light.builder(Light.Type.DIRECTIONAL).setColor(new Color(0xFFFFFFFF)).setShadowCastingEnabled(false).build());

    }

    /**
     * Every case only logs, leaving the scene view without a session, except a declined install,
     * which sends a CANCEL popup and finishes the activity.
     */
    private void handleSessionException(UnavailableException sessionException) {
        if (sessionException instanceof UnavailableArcoreNotInstalledException)
            logger.e("The ARCore APK is not installed on this device.", sessionException);
        else if (sessionException instanceof UnavailableApkTooOldException)
            logger.e("The installed ARCore APK is too old for the ARCore SDK that this application was compiled using.", sessionException);
        else if (sessionException instanceof UnavailableSdkTooOldException)
            logger.e("The ARCore SDK that this application was built with is too old for the installed ARCore APK.", sessionException);
        else if (sessionException instanceof UnavailableDeviceNotCompatibleException)
            logger.e("The device is not currently compatible with ARCore.", sessionException);
        else if (sessionException instanceof UnavailableUserDeclinedInstallationException) {
            logger.e("requestInstall is called after the user had previously cancelled installation.", sessionException);
            DataChannelAction.AR_POPUP.send(ArPopup.CANCEL.toJson());
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
            return;
        } else
            logger.e("Failed to create AR session", sessionException);
    }

    /**
     * Builds one matte material (metallic 0, reflectance 0, roughness 1) and from it a sphere for
     * points and a cylinder for links, both without shadows.
     */
    private void initMaterialAndRenderables(@NonNull Context context, @NonNull ArSceneView sceneView) {
        final Color color = new Color(ContextCompat.getColor(sceneView.getContext(), R.color.universal_extras_ar_models));
        MaterialFactory.makeOpaqueWithColor(context, color).thenAccept((material) -> {
            material.setFloat("metallic", 0f);
            material.setFloat("reflectance", 0f);
            material.setFloat("roughness", 1f);
            this.material.set(material);

            final Scene scene = sceneView.getScene();
            {
                final ModelRenderable renderable = ShapeFactory.makeSphere(SPHERE_RADIUS, Vector3.zero(), material);
                renderable.setShadowCaster(false);
                renderable.setShadowReceiver(false);
                renderable.setCollisionShape(new Sphere(SPHERE_COLLISION_RADIUS));
                // compareAndSet from null keeps only the first sphere built, so a second build is
                // dropped and nodes keep the renderable they already have.
                if (sphereRenderableReference.compareAndSet(null, renderable)) {
                    // callOnHierarchy visits every node in the scene, so sphere nodes created
                    // before the material finished loading get the renderable now.
                    scene.callOnHierarchy(node -> applySphereRenderable(renderable, node));
                }
            }
            {
                // The cylinder has radius 0.005 and height 1, centred on the origin like the
                // sphere.
                final ModelRenderable renderable = ShapeFactory.makeCylinder(CYLINDER_RADIUS, 1f, Vector3.zero(), material);
                renderable.setShadowCaster(false);
                renderable.setShadowReceiver(false);
                if (linkRenderableReference.compareAndSet(null, renderable)) {
                    scene.callOnHierarchy(node -> applyLinkRenderable(renderable, node));
                }
            }

        }).exceptionally(Ar::logThrowable);

    }

    /**
     * Checks run in order: the failure latch, a live activity, the camera permission, the ARCore
     * install state, and only then session creation.
     */
    private void initializeSession() {
        if (sessionInitializationFailed)
            return;

        final Activity activity = activityRef.get();
        if (activity == null)
            return;

        // Without the permission it asks and returns with no session; onResume calls this again
        // later because the session is still null.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission(activity);
            return;
        }

        Exception exception = null;
        try {
            // The second argument is true only on the first call, so ARCore may prompt once; after
            // INSTALL_REQUESTED later calls pass false.
            final ArCoreApk.InstallStatus installStatus = ArCoreApk.getInstance().requestInstall(activity, !installRequested, ArCoreApk.InstallBehavior.REQUIRED, ArCoreApk.UserMessageType.FEATURE);
            switch (installStatus) {
                case INSTALL_REQUESTED:
                    installRequested = true;
                    // Chooses the popup from the ARCore availability: UPDATE when the installed
                    // APK is too old, INSTALL in every other case.
                    switch (ArUtils.checkArCoreAvailability(activity)) {
                        case SUPPORTED_APK_TOO_OLD:
                            DataChannelAction.AR_POPUP.send(ArPopup.UPDATE.toJson());
                            break;

                        default:
                            DataChannelAction.AR_POPUP.send(ArPopup.INSTALL.toJson());
                            break;
                    }
                    // No session yet; the next onResume finds the session null and tries again,
                    // this time with installRequested true.
                    return;
                case INSTALLED:
                    // SUCCESS is sent only when this instance had asked for an install earlier,
                    // not when ARCore was already present.
                    if (installRequested) {
                        DataChannelAction.AR_POPUP.send(ArPopup.SUCCESS.toJson());
                    }
                    break;
            }

            // The session uses no extra features and tracks horizontal and vertical planes, with
            // focus on AUTO and light estimation, cloud anchors and face tracking disabled.
            final Session session = new Session(activity, Collections.emptySet());
            final Config config = new Config(session);
            config.setFocusMode(Config.FocusMode.AUTO);
            config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
            config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
            config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
            config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
            config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            session.configure(config);
            arSceneView.setupSession(session);
            return;
        } catch (UnavailableException e) {
            exception = e;
        } catch (Exception e) {
            // Any other exception is wrapped as an UnavailableException with the original cause,
            // so handleSessionException logs it under the generic message.
            exception = new UnavailableException();
            exception.initCause(e);
        }

        // Reached only through a catch, so every failure path latches and then reports.
        sessionInitializationFailed = true;
        handleSessionException((UnavailableException) exception);
    }

    public Renderable linkRenderable() {
        return linkRenderableReference.get();
    }

    /**
     * Shows the activity's UI and clears the node selection on every tap, even when the event is
     * null or the camera is not tracking.
     */
    public void onArTap(MotionEvent motionEvent) {
        logger.d("onTap()");
        final ArActivity activity = activityRef.get();
        if (activity != null) {
            activity.onVisibilityChange(true);
        }

        transformationSystem.selectNode(null);

        if (motionEvent == null) {
            return;
        }

        final Frame frame = arSceneView.getArFrame();
        if (frame == null)
            return;

        final Camera camera = frame.getCamera();
        if (camera.getTrackingState() != TrackingState.TRACKING) {
            return;
        }

        if (activity == null)
            return;

        // Holds the first feature-point hit as a fallback while the loop looks for a plane hit.
        Pair<HitResult, Trackable> itemHit = null;
        for (HitResult hitResult : frame.hitTest(motionEvent)) {
            final Trackable trackable = hitResult.getTrackable();
            // A plane hit inside the plane's polygon wins at once, even after a Point hit: for
            // results [Point A, Plane B inside], B is measured and A is ignored.
            if (trackable instanceof Plane
                    && ((Plane) trackable).isPoseInPolygon(hitResult.getHitPose())) {

                logger.d("onTapSuccess(%s)", trackable);
                this.measurement.add(activity, this, hitResult, arSceneView.getScene(), transformationSystem);
                return;
            }

            if (trackable instanceof Point && itemHit == null) {
                itemHit = Pair.create(hitResult, trackable);
            }
        }

        // Used only when no in-polygon plane hit was found.
        if (itemHit != null) {
            logger.d("onTapSuccess(%s)", itemHit.second);
            this.measurement.add(activity, this, itemHit.first, arSceneView.getScene(), transformationSystem);
        }
    }

    public void onCreate(@NonNull ArActivity activity, @NonNull ArSceneView arSceneView) {
        activityRef = new WeakReference<>(activity);
        this.arSceneView = arSceneView;

        measurement.setLocale(UtilsKt.getUserLocale(activity));

        initMaterialAndRenderables(activity, arSceneView);
        configurePlaneRenderer(arSceneView);
        configureSunlight(arSceneView);

        // The empty visualizer lets the transformation system track selection without drawing a
        // selection indicator.
        transformationSystem = new TransformationSystem(activity.getResources().getDisplayMetrics(), new EmptySelectionVisualizer());
        gestureDetector = new GestureDetector(activity, new ArGestureListener(this));
        arSceneView.getScene().addOnPeekTouchListener(this);
        arSceneView.getScene().addOnUpdateListener(this);

        // Asks for the camera permission early, before the first onResume tries to start a
        // session.
        requestCameraPermission(activity);
    }

    public void onDestroy() {
        arSceneView.destroy();
        activityRef.clear();
    }

    public void onPause() {
        if (!isStarted) {
            return;
        }

        isStarted = false;
        arSceneView.pause();
    }

    /**
     * The transformation system sees every touch, but an ACTION_DOWN on an existing node is kept
     * from the gesture detector, so that gesture never becomes a tap that adds a new point.
     */
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        transformationSystem.onTouch(hitTestResult, motionEvent);
        if (hitTestResult.getNode() != null
                && motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            return;

        gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Session creation comes before resume, so a session built here is started by the same call.
     */
    public void onResume() {
        if (arSceneView.getSession() == null) {
            initializeSession();
        }

        if (isStarted) {
            return;
        }

        isStarted = true;
        try {
            arSceneView.resume();
        } catch (CameraNotAvailableException ex) {
            // A camera failure latches the flag, but isStarted stays true, so a later onPause
            // still pauses the view.
            sessionInitializationFailed = true;
        }
    }

    public void onStop() {
        // Measurement state is cleared on every stop, so points placed earlier are not kept across
        // a stop and start.
        measurement.reset();
        DataChannelAction.AR_STOPPED.send();
    }

    /**
     * Tracking is reported on every frame, even with no session or frame, by passing a null camera
     * to Tracking.updateOrSelf.
     */
    public void onUpdate(FrameTime frameTime) {
        final Session session = arSceneView.getSession();
        final Frame frame = arSceneView.getArFrame();
        final Camera camera = frame != null ? frame.getCamera() : null;

        final ArTracking tracking = Tracking.updateOrSelf(lastPayload, camera);
        // A new JSON message goes out only when updateOrSelf returns a different object than the
        // last one sent.
        if (lastPayload != tracking) {
            lastPayload = tracking;
            DataChannelAction.AR_TRACKING.send(Moshi.toJson(ArTracking.class, tracking));
        }
        if (session == null || frame == null) {
            return;
        }

        measurement.onUpdate();
    }

    /**
     * Returns null to fit the Void-returning function that exceptionally expects after logging.
     */
    private static Void logThrowable(Throwable throwable) {
        logger.e(throwable);
        return null;
    }

    /**
     * Sets the colour, UV scale and radius parameters of Sceneform's plane material.
     */
    private static void configurePlaneMaterial(Color color, Material material) {
        material.setFloat3("color", color);
        material.setFloat2("uvScale", 12f, 6.8538017f);
        material.setFloat("radius", 2f);
    }

    public void onStart() {
        DataChannelAction.AR_STARTED.send();
    }

    public Renderable sphereRenderable() {
        return sphereRenderableReference.get();
    }

    /**
     * Used with callOnHierarchy so that only SphereNode instances get the sphere renderable.
     */
    private static void applySphereRenderable(ModelRenderable renderable, Node node) {
        if (node instanceof SphereNode) {
            node.setRenderable(renderable);
        }
    }

    /**
     * Used with callOnHierarchy so that only LinkNode instances get the cylinder renderable.
     */
    private static void applyLinkRenderable(ModelRenderable renderable, Node node) {
        if (node instanceof LinkNode) {
            node.setRenderable(renderable);
        }
    }

    /**
     * Does nothing when the camera permission is already granted; otherwise it opens
     * PermissionsActivity for it.
     */
    private static void requestCameraPermission(@NonNull Activity activity) {
        final boolean cameraPermissionGranted =
                ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
        if (cameraPermissionGranted) {
            return;
        }

        PermissionsActivity.start(activity, new PermissionsActivity.PermissionsResultReceiver() {
            // Holds the activity weakly, so a pending permission result does not keep it
            // reachable.
            private final WeakReference<Activity> ref = new WeakReference<>(activity);

            @Override
            public void onPermissionsDenied(boolean isDenyPermanently) {
                final Activity current = ref.get();
                // A result that arrives after the activity is gone or finishing is ignored.
                if (current == null || current.isFinishing())
                    return;

                Universal.logger().w("Required permissions denied!");
                Toast.makeText(current, current.getText(R.string.universal_permissions_required_to_start), Toast.LENGTH_SHORT).show();
                // On a permanent denial it opens this app's system settings page, since the system
                // will not show the dialog again.
                if (isDenyPermanently) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK lets the settings screen start as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package", current.getPackageName(), null);
                    intent.setData(uri);
                    current.startActivity(intent);
                }
            }

            @Override
            public void onPermissionsGranted() {

            }
        }, android.Manifest.permission.CAMERA);
    }
}
