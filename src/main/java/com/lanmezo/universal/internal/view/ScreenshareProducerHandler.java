/*
 * Captures a View into a reusable bitmap on the main looper and hands each frame to a background
 * sender thread, which pushes it to the sink and then schedules the next capture. The bitmap,
 * canvas and teardown flag are shared between the two threads. There is one capture loop: a
 * capture queues a send, and the send queues the next capture after the frame interval minus the
 * time the push took. teardown() clears both queues and posts FINISH, which releases the bitmap
 * and stops the sender thread.
 */
package com.lanmezo.universal.internal.view;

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
import net.midanex.sdk.util.OldLogger;

public class ScreenshareProducerHandler extends Handler {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREEN_SHARE);
    /**
     * Message id for the main-looper queue; SEND also has value 1 but lives on a different
     * handler, so the two never collide.
     */
    private static final int CAPTURE = 1;
    private final Sink.Screenshare sink;
    private final WeakReference<View> view;
    private final HandlerThread senderHandlerThread;
    private final SenderHandler senderHandler;
    private boolean isTeardown;
    private Bitmap bitmap;
    private Canvas canvas;

    public ScreenshareProducerHandler(@NonNull View view, @NonNull Sink.Screenshare sink) {
        super(Looper.getMainLooper());
        this.sink = sink;
        this.view = new WeakReference<>(view);
        senderHandlerThread = new HandlerThread("ScreenshareSenderHandlerThread");
        senderHandlerThread.start();
        senderHandler = new SenderHandler(senderHandlerThread.getLooper());
        // A WebView is captured at one frame per second (1000 ms interval) instead of the default
        // 200 ms, which is five frames per second.
        if (view instanceof WebView)
            senderHandler.setFps(1);
        // The first capture is queued rather than run directly, so it runs on the main looper
        // after construction returns.
        sendEmptyMessage(CAPTURE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CAPTURE:
                doCapture();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private synchronized void doCapture() {
        if (isTeardown) {
            return;
        }

        Bitmap bitmap = this.bitmap;
        Canvas canvas = this.canvas;
        View v = this.view.get();
        if (v == null) {
            return;
        }

        final boolean isWeb = v instanceof WebView;

        int newWidth = v.getWidth();
        int newHeight = v.getHeight();
        // Pixel budget for one frame; a larger view is shrunk by the factor from
        // Sink.scalingFactor. The compound multiply casts back to int, so scaled sizes are
        // truncated.
        final int MAX = 1920 * 1080;
        int total = newWidth * newHeight;

        // A view not yet laid out (zero width or height) produces no frame; the capture is
        // retried after the send interval.
        if (newWidth > 0 && newHeight > 0) {
            double factor = 1.0d;
            if (total > MAX) {
                factor = Sink.scalingFactor(newWidth, newHeight, MAX);
                newWidth *= factor;
                newHeight *= factor;
            }

            if (canvas == null) {
                canvas = new Canvas();
            }

            // The bitmap is reused across frames and only reallocated when the scaled size
            // changes; the previous one is recycled first.
            if (bitmap == null || bitmap.getWidth() != newWidth || bitmap.getHeight() != newHeight) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(false);
                canvas.setBitmap(bitmap);
            }

            if (isWeb) {
                canvas.save();
                // The translation is applied before the scale, so it is in output pixels and must
                // itself be multiplied by the factor. This shifts the WebView's scrolled content
                // back to the bitmap origin.
                canvas.translate(-v.getScrollX() * (float) factor, -v.getScrollY() * (float) factor);
            }

            if (factor < 1.0f) {
                canvas.save();
                canvas.scale((float) factor, (float) factor);
            }
            v.draw(canvas);
            if (factor < 1.0f) {
                canvas.restore();
            }
            if (isWeb) {
                canvas.restore();
            }

            this.bitmap = bitmap;
            this.canvas = canvas;

            // Any frame still waiting to be sent is dropped, so the sender only handles the newest
            // bitmap.
            senderHandler.removeMessages(SenderHandler.SEND);
            if (!isTeardown) {
                // Extra queued captures are removed; the next one comes only from the sender after
                // this frame is pushed.
                removeMessages(CAPTURE);
                senderHandler.sendMessage(senderHandler.obtainMessage(SenderHandler.SEND, bitmap));
            }
        } else {
            // The same interval as between sent frames is used as the retry delay.
            sendEmptyMessageDelayed(CAPTURE, senderHandler.timeout);
        }
    }

    public void teardown() {
        if (isTeardown) {
            return;
        }
        isTeardown = true;
        removeCallbacksAndMessages(null);
        senderHandler.removeCallbacksAndMessages(null);
        // FINISH is posted after the queue is cleared, so it runs after any SEND already executing
        // on the sender thread.
        senderHandler.sendEmptyMessage(SenderHandler.FINISH);
    }

    public interface ScreenshareProducerHandlerCallback {
        @WorkerThread
        void onScreenshareProducerSend(boolean result);

        @WorkerThread
        void onScreenshareProducerSize(int width, int height);

        @WorkerThread
        void onScreenshareProducerSize(int width, int height, int calculatedWidth, int calculatedHeight);
    }

    public class SenderHandler extends Handler {
        public static final int FINISH = 0;
        public static final int SEND = 1;

        private long timeout = 200;

        public SenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    // This runs on the sender thread and releases the bitmap and canvas shared
                    // with the producer.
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
                    if (isTeardown) {
                        return;
                    }

                    long startTime = SystemClock.elapsedRealtime();
                    boolean sent = false;
                    Bitmap send = (Bitmap) msg.obj;
                    if (send != null && !send.isRecycled()) {
                        sent = sink.push(send);
                        // A frame that is no longer the current shared bitmap is recycled after
                        // the push. The current one is kept for the next capture.
                        if (send != bitmap) {
                            send.recycle();
                        }
                    } else {
                        return;
                    }

                    long sleep = timeout;
                    if (!isTeardown) {
                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        if (sent) {
                            // The push time is subtracted from the interval. With timeout 200 and
                            // a 150 ms push, the next capture is in 50 ms; a 250 ms push gives 0.
                            // A failed push waits the full interval.
                            sleep = Math.max(0, timeout - elapsedTime);
                        }
                        // schedule the next capture on the producer handler
                        ScreenshareProducerHandler.this.sendEmptyMessageDelayed(ScreenshareProducerHandler.CAPTURE, sleep);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        public void setFps(int fps) {
            // Integer division: fps 1 gives 1000 ms and fps 3 gives 333 ms. An fps of 0 throws
            // ArithmeticException.
            this.timeout = 1000 / fps;
        }
    }
}
