/*
 * Hosts the AR scene full screen during a call and feeds it to the call's outgoing video. onCreate
 * sets the distance unit and builds the scene, orientation tracker, producer and local button bar.
 * onStart joins the RTCC bus and the call step and installs the producer when video is sending,
 * and onStop undoes each of those. Inband actions close the screen, undo, reset or save; a save
 * snapshots the view, uploads it on an executor and reports the result over AR_SAVED.
 */
package com.lanmezo.extras.ar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ar.sceneform.ArSceneView;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.ar.ArPictureUpload;
import com.lanmezo.universal.ar.ArPictureUploadCallback;
import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.ar.ArSaved;
import com.lanmezo.universal.ar.ArUnit;
import com.lanmezo.universal.internal.ui.NetworkLostDialog;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.util.SystemUiHelper;
import com.lanmezo.universal.util.Utils;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.util.OldLogger;

@RequiresApi(api = Build.VERSION_CODES.N)
public class ArActivity extends AppCompatActivity
		implements CallStep.Delegate, SystemUiHelper.OnVisibilityChangeListener, CallButtonBar.Listener {

	private static final OldLogger logger = OldLogger.get("ArActivity");

	/**
	 * Read once per instance: a touchscreen gets the immersive system UI level and lets the call
	 * bar hide, while without one only the status bar is hidden and the bar stays shown.
	 */
	private final boolean hasTouchScreen = Universal.context()
			.getPackageManager()
			.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);

	private final Ar ar = new Ar();

	private ArCallButtonBar callButtonBar;

	@Nullable
	private ArProducer arProducer;

	@Nullable
	private DeviceOrientation deviceOrientation;

	@Nullable
	private SystemUiHelper systemUiHelper;

	/**
	 * Writes the static DistanceNode.unit, so it applies to every DistanceNode; it falls back to
	 * METRIC when the step is not a CallStep or the session has no AR config.
	 */
	private void configureUnit(@Nullable Bundle savedInstanceState) {
		Step step = Universal.scenario().step();
		if (step instanceof CallStep) {
			Session session = ((CallStep) step).session();
			ArConfig arConfig = session.parameters.ar;
			DistanceNode.unit = arConfig != null
					? arConfig.unit
					: ArUnit.METRIC;
		} else {
			DistanceNode.unit = ArUnit.METRIC;
		}
	}

	/**
	 * Positions and session are read when the save is requested, so measurements changed while the
	 * pixel copy runs are not in the upload; the returned callback only forwards to
	 * startSnapshotUpload.
	 */
	@NonNull
	private static ArProducer.ArSnapshotCallback createArSnapshotCallback(@NonNull Ar ar) {
		ArPosition[] positions = ar.measurement.extract();
		Session session = Session.get();
		String caseReportId = session != null
				? session.caseReportId()
				: null;
		return (bitmap, orientation) -> startSnapshotUpload(session, caseReportId, positions, bitmap, orientation);
	}

	/**
	 * The bitmap is recycled on both outcomes, and the result goes back over AR_SAVED as a failure
	 * or as a success carrying the upload id.
	 */
	private static void uploadPicture(@NonNull String caseReportId, @NonNull Bitmap bitmap, ArPosition[] positions, @NonNull Session session) {
		ArPictureUpload.Builder builder = new ArPictureUpload.Builder(caseReportId, bitmap)
				.measures(positions);
		Location location = session.parameters.lastLocation;
		if (location != null) {
			builder.latLng(location.getLatitude(), location.getLongitude());
		}

		ArPictureUpload upload = builder.build();
		Universal.ar().upload(session, upload, new ArPictureUploadCallback() {

			@Override
			public void onUploadPictureError(@NonNull Error error) {
				bitmap.recycle();
				DataChannelAction.AR_SAVED.send(Moshi.toJson(ArSaved.class, ArSaved.failure()));
			}

			@Override
			public void onUploadPictureSuccess(@NonNull Success success) {
				bitmap.recycle();
				DataChannelAction.AR_SAVED.send(Moshi.toJson(ArSaved.class, ArSaved.success(success.upload().id())));
			}
		});
	}

	/**
	 * Reached from the snapshot's PixelCopy callback on the producer's handler thread, so the
	 * upload itself is handed to the executor; without a session or a case report id, a failure is
	 * reported at once.
	 */
	private static void startSnapshotUpload(@Nullable Session session, @Nullable String caseReportId, ArPosition[] positions, @NonNull Bitmap bitmap, int orientation) {
		if (session != null && caseReportId != null) {
			Ar.UPLOADER_EXECUTOR.execute(() -> uploadPicture(caseReportId, bitmap, positions, session));
		} else {
			DataChannelAction.AR_SAVED.send(Moshi.toJson(ArSaved.class, ArSaved.failure()));
		}
	}

	/**
	 * Installs the producer only when there is a current call whose video is sending; otherwise
	 * nothing changes.
	 */
	private void registerProducer() {
		Call call = CallAccessor.current();
		VideoModule video = call != null
				? call.video()
				: null;
		if (video != null && video.isSending()) {
			video.producer(arProducer);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public static void start(@NonNull Activity activity) {
		// Returns without launching when ArUtils reports ARCore unsupported.
		if (ArUtils.isArCoreUnsupported(activity)) return;
		activity.startActivity(new Intent(activity, ArActivity.class));
	}

	/**
	 * Releases only while this producer is still the installed one, so a producer set by another
	 * screen is left alone.
	 */
	private void unregisterProducer() {
		Call call = CallAccessor.current();
		VideoModule video = call != null
				? call.video()
				: null;
		if (video != null && video.isSending() && video.producer() == arProducer) {
			video.releaseProducer();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The listed keys re-show the controls on key down; every event still goes to super, so
		// normal key handling keeps working.
		if (event.getAction() == KeyEvent.ACTION_DOWN) switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				onVisibilityChange(true);
				break;
			case KeyEvent.KEYCODE_TAB:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MENU:
				onVisibilityChange(true);
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes this screen; it re-shows the controls and
		// calls undo on the measurement instead.
		onVisibilityChange(true);
		ar.measurement.undo();
	}

	@Override
	public void onCallButtonClick(@NonNull CallButtonImageView view, @NonNull CallButton type, boolean screenLocked) {
		Call call = CallAccessor.current();
		if (call == null) return;

		onVisibilityChange(true);

		switch (type) {
			case MICRO:
				AudioModule audio = call.audio();
				audio.muteRecorder(!audio.isRecorderMuted());
				break;
			case HANGUP:
				Utils.promptHangup(this);
				break;
			case VIDEO:
				// Stops the outgoing video and closes this screen.
				call.video().stop();
				finish();
				break;
		}
	}

	/**
	 * Arrives through the RTCC bus joined in onStart.
	 */
	@Event
	public void onCallStatusEvent(@NonNull StatusEvent event) {
		switch (event.status()) {
			case ENDED:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		configureUnit(savedInstanceState);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		systemUiHelper = new SystemUiHelper(this, hasTouchScreen ? SystemUiHelper.LEVEL_IMMERSIVE : SystemUiHelper.LEVEL_HIDE_STATUS_BAR, 0, this);

		Utils.applySecureFlag(this);
		ArUtils.checkArCoreAvailability(this);

		setContentView(R.layout.universal_extras_ar_activity);

		ArSceneView arSceneView = findViewById(R.id.universal_ar_scene_view);

		ar.onCreate(this, arSceneView);

		deviceOrientation = new DeviceOrientation(this);

		// The producer copies frames from this scene view and takes their orientation from
		// deviceOrientation.
		arProducer = new ArProducer(arSceneView, deviceOrientation);

		callButtonBar = findViewById(R.id.universal_call_local_bar);
		Session session = Session.get();
		// Without a session the bar is not built here.
		if (session != null) {
			callButtonBar.build(session, false);
		}

		callButtonBar.setOnCallButtonClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ar.onDestroy();
		if (arProducer != null) arProducer.release();
	}

	/**
	 * Actions come from the call step; STOP_CAMERA stops the video only if it is sending before
	 * closing, and actions not listed are ignored.
	 */
	@Override
	public void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String label) {
		switch (action) {
			case STOP_CAMERA: {
				Call call = CallAccessor.current();
				VideoModule video = call != null
						? call.video()
						: null;
				if (video != null && video.isSending()) {
					video.stop();
				}
				finish();
				return;
			}
			case AR_STOP: {
				finish();
				return;
			}
			case AR_SAVE: {
				arProducer.snapshot(createArSnapshotCallback(ar));
				return;
			}
			case AR_UNDO: {
				ar.measurement.undo();
				return;
			}
			case AR_RESET: {
				ar.measurement.reset();
				return;
			}
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, @NonNull KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A long Back press resets the measurement, and reset's result tells Android whether
			// the event was handled.
			return ar.measurement.reset();
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onVisibilityChange(true);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		ar.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ar.onResume();

		Utils.applySecureFlag(this);
	}

	@Event
	public void onRtccStatus(@NonNull Rtcc.Status status) {
		// Shows the network-lost dialog while this screen is registered on the bus.
		if (status == Rtcc.Status.NETWORK_LOST) {
			NetworkLostDialog.show(getSupportFragmentManager());
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		ar.onStart();

		deviceOrientation.onStart();

		final Rtcc rtcc = Rtcc.instance();

		// Registered before the status check below, so a later loss arrives as an event and an
		// earlier one is caught by the check.
		rtcc.bus().register(this);

		Scenario scenario = Universal.scenario().get();
		Step step = scenario != null
				? scenario.step()
				: null;
		if (step instanceof CallStep) {
			((CallStep) step).register(this);
		}

		if (rtcc.status() == Rtcc.Status.NETWORK_LOST) {
			NetworkLostDialog.show(getSupportFragmentManager());
		}

		callButtonBar.update(rtcc.call().get());

		// Attached here and detached in onStop, so the producer feeds the call only while this
		// screen is started.
		registerProducer();

		onVisibilityChange(true);
	}

	@Override
	public void onStop() {
		super.onStop();

		ar.onStop();

		deviceOrientation.onStop();

		Rtcc.instance().bus().unregister(this);

		Scenario scenario = Universal.scenario().get();
		Step step = scenario != null
				? scenario.step()
				: null;
		if (step instanceof CallStep) {
			((CallStep) step).unregister(this);
		}

		unregisterProducer();
	}

	/**
	 * Showing always restarts the system UI hide timer from the configured timeout; hiding affects
	 * the bar only on touchscreen devices.
	 */
	@Override
	public void onVisibilityChange(boolean visible) {
		if (visible) {
			callButtonBar.show();

			systemUiHelper.show();
			systemUiHelper.delayHide(getResources().getInteger(R.integer.universal_call_button_bar_timeout_millis));
		} else {
			if (hasTouchScreen) {
				callButtonBar.hide();
			}
		}
	}

	@Override
	public void onRefreshCallButtons() {
		callButtonBar.update(Rtcc.instance().call().get());
	}

}
