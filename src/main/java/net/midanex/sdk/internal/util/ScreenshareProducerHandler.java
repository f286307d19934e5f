/*
 * Captures a view into a reused bitmap on the main thread and hands each frame to a background
 * sender thread, which pushes it to the screenshare sink. The loop drives itself: each SEND
 * schedules the next CAPTURE, and a view with no size re-queues CAPTURE directly. The bitmap and
 * canvas fields are shared by both threads. teardown stops the loop, and a FINISH message on the
 * sender thread then releases the bitmap and ends that thread.
 */
package net.midanex.sdk.internal.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Sink;

/**
 * Runs on the main looper, because views must be drawn on the UI thread.
 */
public class ScreenshareProducerHandler extends Handler {

    private final Sink.Screenshare sink;
    private final WeakReference<View> view;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean isTeardown;
    private final HandlerThread senderHandlerThread;
    private final SenderHandler senderHandler;
    private static final int CAPTURE = 1;


    /**
     * Starts the sender thread before queuing the first CAPTURE, so senderHandler exists by the
     * time doCapture posts to it.
     */
    public ScreenshareProducerHandler(@NonNull View view, @NonNull Sink.Screenshare sink) {
        super(Looper.getMainLooper());
        this.sink = sink;
        this.view = new WeakReference<>(view);
        this.senderHandlerThread = new HandlerThread("ScreenshareSenderHandlerThread");
        this.senderHandlerThread.start();
        this.senderHandler = new SenderHandler(senderHandlerThread.getLooper());
        sendEmptyMessage(CAPTURE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CAPTURE) {
            doCapture();
        } else {
            super.handleMessage(msg);
        }
    }

    private synchronized void doCapture() {
        if (isTeardown)
            return;
        Bitmap b = this.bitmap;
        Canvas c = this.canvas;
        // Only a weak reference is held, so a collected view silently ends the loop, since nothing
        // re-queues CAPTURE.
        View v = view.get();
        if (v == null)
            return;
        boolean webview = v instanceof WebView;
        double scale = 1;
        int w = v.getWidth();
        int h = v.getHeight();
        // Computed before the size check; a zero or negative side returns with no frame and
        // queues another capture after the send interval.
        int area = w * h;
        if (w <= 0 || h <= 0) {
            sendEmptyMessageDelayed(CAPTURE, SenderHandler.TIMEOUT);
            return;
        }
        // cap the captured area at 1920x1080 pixels
        if (area > 2073600) {
            scale = Sink.scalingFactor(w, h, 2073600);
            w = (int) (w * scale);
            h = (int) (h * scale);
        }
        if (c == null)
            c = new Canvas();
        // The bitmap is reused across frames and rebuilt only when the target size changes; the
        // old one is recycled first.
        if (b == null || b.getWidth() != w || b.getHeight() != h) {
            if (b != null)
                b.recycle();
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.setHasAlpha(false);
            c.setBitmap(b);
        }
        // offset
        if (webview) {
            c.save();
            // For a WebView the scroll offset is scaled and subtracted, so the visible scrolled
            // region, not the content origin, lands at the bitmap's top-left.
            c.translate(-v.getScrollX() * (float) scale, -v.getScrollY() * (float) scale);
        }
        //scale
        if (scale < 1) {
            c.save();
            c.scale((float) scale, (float) scale);
        }
        // The transforms are saved in the order translate then scale, and restored in reverse so
        // the canvas returns to identity for the next frame.
        v.draw(c);
        if (scale < 1) {
            c.restore();
        }
        if (webview) {
            c.restore();
        }
        this.bitmap = b;
        this.canvas = c;
        // drop any pending send before queuing the new bitmap
        senderHandler.removeMessages(SenderHandler.SEND);
        if (!isTeardown) {
            // Clears any queued CAPTURE so that only the sender's reply schedules the next frame,
            // leaving one loop running.
            removeMessages(CAPTURE);
            senderHandler.sendMessage(senderHandler.obtainMessage(SenderHandler.SEND, b));
        }
    }

    /**
     * Messages on both handlers are cleared before FINISH is posted, so FINISH runs after any SEND
     * that is already executing.
     */
    public void teardown() {
        if (isTeardown)
            return;
        isTeardown = true;
        removeCallbacksAndMessages(null);
        senderHandler.removeCallbacksAndMessages(null);
        senderHandler.sendEmptyMessage(SenderHandler.FINISH);
    }

    /**
     * Pushes frames off the UI thread and paces the capture loop to about one frame per TIMEOUT.
     */
    public class SenderHandler extends Handler {
        private static final long TIMEOUT = 1000;
        public static final int FINISH = 0;
        public static final int SEND = 1;

        public SenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    if (canvas != null) {
                        canvas = null;
                    }
                    senderHandlerThread.quit();
                    view.clear();
                    break;
                case SEND:
                    if (isTeardown)
                        return;
                    long ts = SystemClock.elapsedRealtime();
                    boolean ok;
                    Sink.Screenshare currentSink = sink;
                    Bitmap b = (Bitmap) msg.obj;
                    if (b == null || b.isRecycled())
                        return;
                    ok = currentSink.push(b);
                    //"If recycle() is called, this method (Bitmap.isRecycled()) returns true."
                    if (b != bitmap)
                        b.recycle();
                    if (!isTeardown) {
                        long n = 1000;
                        if (ok) {
                            // The time spent in push is subtracted from the interval. For example,
                            // a 300 ms push gives a 700 ms delay, a push over 1000 ms gives 0, and
                            // a failed push waits the full 1000 ms.
                            n = Math.max(0, TIMEOUT - (SystemClock.elapsedRealtime() - ts));
                        }
                        ScreenshareProducerHandler.this.sendEmptyMessageDelayed(CAPTURE, n);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Declares worker-thread callbacks for a producer size, four edge values given as top, right,
     * bottom, left, and a send event.
     */
    public interface ScreenshareProducerHandlerCallback {
        @WorkerThread
        void onScreenshareProducerSize(int width, int height);

        @WorkerThread
        void onScreenshareProducerSize(int top, int right, int bottom, int left);

        @WorkerThread
        void onScreenshareProducerSend();
    }

}
