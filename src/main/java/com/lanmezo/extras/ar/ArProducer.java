/*
 * Copies the scene view with PixelCopy into a reused bitmap capped at the WVGA pixel count and
 * pushes it to the bound sink, each finished copy scheduling the next capture. onBind, onStart,
 * onStop and onUnbind set sink and isStarted from the caller's thread, while captures, recycling
 * and PixelCopy callbacks run on the handler thread, which rereads isStarted, sink and bitmap
 * inside each callback. snapshot makes a separate full-size copy for a callback.
 */
package com.lanmezo.extras.ar;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.PixelCopy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.ArSceneView;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.util.OldLogger;

/**
 * Streams the scene view to the call sink at up to 20 fps from its own handler thread, which
 * release() quits.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public final class ArProducer implements VideoProducer {

	private static final OldLogger logger = OldLogger.get("ArProducer");

	/**
	 * Called on the handler thread after a successful copy; the producer does not recycle the
	 * bitmap then, so the receiver owns it.
	 */
	public interface ArSnapshotCallback {
		void onArSnapshot(@NonNull Bitmap bitmap, int orientation);
	}

	private static final int CAPTURE = 1;
	/**
	 * Sets the frame interval: 1000 / 20 = 50 ms between capture starts.
	 */
	private static final int FRAMERATE = 20;
	private static final int RECYCLE = -1;

	/**
	 * Reused across frames, replaced when the target size changes, recycled and cleared on stop.
	 */
	@Nullable
	private Bitmap bitmap;

	@NonNull
	private DeviceOrientation deviceOrientation;

	@NonNull
	private final ArSceneView arSceneView;

	@NonNull
	private final Handler handler;

	private boolean isStarted;

	@Nullable
	private Sink.Video sink;

	public ArProducer(@NonNull ArSceneView arSceneView, @NonNull DeviceOrientation deviceOrientation) {
		logger.d("<init>");
		this.arSceneView = arSceneView;
		this.deviceOrientation = deviceOrientation;

		HandlerThread handlerThread = new HandlerThread("ar_producer");
		handlerThread.start();

		handler = new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case CAPTURE:
						capture();
						break;
					case RECYCLE:
						recycle();
						break;
				}
			}
		};
	}

	private synchronized void capture() {
		if (!isStarted) {
			return;
		}

		// Check the view has been laid out
		if (!arSceneView.isLaidOut()) {
			// A start of 0 makes the elapsed time the whole device uptime, so this retry is posted
			// with no delay.
			sendCaptureMessage(0);
			return;
		}

		int width = arSceneView.getWidth();
		int height = arSceneView.getHeight();

		// Reduce the resolution to WVGA
		VideoModule.Profile profile = VideoModule.Profile.WVGA;
		// Downscales only when the view has more pixels than the WVGA profile's high times low;
		// smaller views keep their size.
		int maxPixels = profile.high * profile.low;
		if ((width * height) > maxPixels) {
			double scalingFactor = Sink.scalingFactor(width, height, maxPixels);
			width  = (int) Math.round(width * scalingFactor);
			height = (int) Math.round(height * scalingFactor);
		}


		// Check dimensions
		if (width <= 0 || height <= 0) {
			sendCaptureMessage(0);
			return;
		}

		// Allocate or reallocate the bitmap
		Bitmap frame = this.bitmap;
		if (frame == null || (frame.getWidth() != width || frame.getHeight() != height)) {
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			this.bitmap = frame;
		}

		// Check the view's surface is valid before copying
		if (!arSceneView.getHolder().getSurface().isValid()) {
			sendCaptureMessage(0);
			return;
		}

		// Read when the copy is requested, so the pushed frame carries the orientation of that
		// moment.
		final int orientation = orientation();

		// Taken before the request so copy time counts toward the 50 ms interval: a 30 ms copy
		// schedules the next capture 20 ms later, a 60 ms copy schedules it at once.
		final long start = SystemClock.elapsedRealtime();
		try {
			PixelCopy.request(arSceneView, frame, copyResult -> {
				// A stop during the copy ends the loop here, since no next capture is scheduled.
				if (!isStarted) {
					return;
				}
				// Need to check those variables again because they may be null
				final Sink.Video sink = this.sink;
				final Bitmap bitmap = this.bitmap;
				if (sink == null || bitmap == null) {
					return;
				}
				// A failed copy pushes nothing but still keeps the loop going.
				if (copyResult == PixelCopy.SUCCESS) {
					sink.push(bitmap, 0, orientation, Sink.FORMAT_BGR);
				}
				sendCaptureMessage(start);
			}, handler);
		} catch (Exception e) {
			// If the request throws, the loop continues after the frame interval.
			logger.e(e);
			sendCaptureMessage(start);
		}
	}

	/**
	 * Runs on the handler thread after onStop has dropped pending captures.
	 */
	private void recycle() {
		Bitmap bitmap = this.bitmap;
		if (bitmap != null) {
			bitmap.recycle();
			this.bitmap = null;
		}
	}

	private void sendCaptureMessage(long start) {
		final int millis = 1000 / FRAMERATE;
		final long elapsed = SystemClock.elapsedRealtime() - start;
		final long delay = Math.max(0, millis - elapsed);
		handler.sendEmptyMessageDelayed(CAPTURE, delay);
	}

	@Override
	public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
		logger.d("onBind()");
		this.sink = sink;
	}

	@Override
	public void onStart() {
		logger.d("onStart()");
		isStarted = true;
		handler.sendEmptyMessage(CAPTURE);
	}

	@Override
	public void onStop() {
		logger.d("onStop");

		isStarted = false;
		// Pending captures are dropped and the recycle is queued on the handler thread rather than
		// run here.
		handler.removeMessages(CAPTURE);
		handler.sendEmptyMessage(RECYCLE);
	}

	@Override
	public void onUnbind() {
		logger.d("onUnbind()");
		this.sink = null;
	}

	/**
	 * Quits the handler thread once the messages already due have run; the producer is not started
	 * again after this.
	 */
	public void release() {
		handler.getLooper().quitSafely();
	}

	/**
	 * Copies at the full, unscaled view size; with a zero width or height it returns and the
	 * callback is never called.
	 */
	public void snapshot(@NonNull ArSnapshotCallback callback) {
		final int width = arSceneView.getWidth();
		final int height = arSceneView.getHeight();
		final int orientation = orientation();

		if (width == 0 || height == 0) {
			return;
		}

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try {
			PixelCopy.request(arSceneView, bitmap, resultCode -> {
				switch (resultCode) {
					case PixelCopy.SUCCESS:
						logger.d("PixelCopy() -> SUCCESS");
						callback.onArSnapshot(bitmap, orientation);
						break;
					case PixelCopy.ERROR_DESTINATION_INVALID:
						logger.e("PixelCopy() -> ERROR_DESTINATION_INVALID");
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
					case PixelCopy.ERROR_SOURCE_INVALID:
						logger.e("PixelCopy() -> ERROR_SOURCE_INVALID");
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
					case PixelCopy.ERROR_SOURCE_NO_DATA:
						logger.e("PixelCopy() -> ERROR_SOURCE_NO_DATA");
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
					case PixelCopy.ERROR_TIMEOUT:
						logger.e("PixelCopy() -> ERROR_TIMEOUT");
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
					case PixelCopy.ERROR_UNKNOWN:
						logger.e("PixelCopy() -> ERROR_UNKNOWN");
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
					default:
						bitmap.recycle(); // callback won't be called -> recycle the bitmap
						break;
				}
			}, handler);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	private int orientation() {
		// Maps the device angle to the frame rotation: 0 gives 270, 180 gives 90, 270 gives 180,
		// and 90 or any other value gives 0.
		int orientation = deviceOrientation.getOrientation();
		switch (orientation) {
			case 0: return 270;
			case 180: return 90;
			case 270: return 180;
			default: return 0;
		}
	}

	@Override
	public boolean isStarted() {
		return isStarted;
	}
}
