package net.midanex.sdk;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;

/**
 * Object used to send video and screen share frames across {@link Call} media streams.
 * <p>
 * Throughout the lifetime of a {@link Call}, there is a singular instance of each type of sink
 * responsible of handling local media streaming of that type.
 *
 * @see Sink.Video
 * @see Sink.Screenshare
 */
public abstract class Sink {
    /**
     * Values match the Format IntDef below; they are passed unchanged to native send calls.
     */
    public static final int FORMAT_RGB = 1;
    public static final int FORMAT_YUV = 2;
    public static final int FORMAT_BGR = 3;
    public static final int FORMAT_I420 = 4;

    /**
     * Zero lets the native side work out the stride.
     */
    public static final int STRIDE_UNKNOWN = 0;

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    // region Private Properties
    private static final OldLogger log = OldLogger.get(
            OldLogger.Internal.SINK);

    /** Corresponding {@link Call} instance.*/
    final @NonNull Call call;

    /** Corresponding {@code Rtcc} instance.*/
    private final @NonNull Rtcc rtcc;

    /** {@code true} if the instance is torn down, {@code false} otherwise. */
    private volatile boolean isTeardown;
    // endregion

    // --> Region Constructor

    /**
     * Construct a new instance of {@link Sink}.
     * 
     * @param rtcc
     *            The {@code Rtcc} instance associated to this sink.
     * @param call
     *            The {@link Call} instance associate to this sink.
     */
    public Sink(@NonNull Rtcc rtcc, @NonNull Call call) {
        this.isTeardown = false;
        this.rtcc = rtcc;
        this.call = call;
    }
    // <-- End Region Constructor

    // --> Region Private Methods
    /**
     * Ensure {@code Sink} instance has not been torn down.
     *
     * @return {@code true} if {@code Sink} has not been torn down, {@code false} otherwise.
     */
    private boolean ensureNotTeardown() {
        if (this.isTeardown) {
            Sink.log.i("Sink must not be [teardown]");
            return false;
        }

        return true;
    }
    // <-- End Region Private Methods

    // --> Region Public Methods

    public static double scalingFactor(int width, int height, int maxResolution) {
        if (width <= 0 || height <= 0) {
            return 1.;
        }

        // f is the longer side, s the shorter, r their ratio of at least 1.
        double f = Math.max(width, height);
        double s = Math.min(width, height);
        double r = f / s;

        // w is the shorter side of a box with ratio r and area maxResolution; 1920x1080 with a
        // 1280*720 cap gives r 1.778, w 720, factor 0.667.
        double w = Math.sqrt(maxResolution / r);
        double f1 = w / s; // preserve ratio
        double f2 = w * r / f; // limit vertical dim

        // f1 and f2 are algebraically equal, both w / s; the result scales up when the image is
        // under maxResolution.
        return Math.min(f1, f2);
    }

    /**
     * Ensure {@link Sink} is not being used from the main thread.
     */
    public void ensureBackgroundThread() {
        // Throws instead of returning false, so calling from the main thread is a programming
        // error, not a soft failure.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RtccExceptions.newIllegalStateException(
                    "[Sink] must be use from a background thread");
        }
    }

    /**
     * Ensure local media can be sent using this {@link Sink}.
     * <ul>
     * <li>{@link Sink} must not be torn down.</li>
     * <li>{@link Rtcc} must be connected.</li>
     * <li>{@link Call} sink is associated to, must be active.</li>
     * </ul>
     *
     * @return {@code true} if media can be sent, {@code false} otherwise.
     */
    public boolean ensureCanSendMedia() {
        if (!this.ensureNotTeardown()) {
            return false;
        }

        // Unlike the call status check, this returns false silently.
        if (this.rtcc.status() != Rtcc.Status.CONNECTED) {
            return false;
        }

        return Preconditions.enforceCallStatus(Sink.log, this.call, Call.Status.ACTIVE);
    }

    public static OldLogger logger() {
        return Sink.log;
    }
    // <-- End Region Public Methods

    // --> Region Property Getter and Setter
    /**
     * @return The corresponding {@link Call} instance.
     */
    public @NonNull Call call() {
        return this.call;
    }

    /**
     * @return The {@code Rtcc} instance associated with this sink.
     */
    public @NonNull Rtcc rtcc() {
        return this.rtcc;
    }

    // <-- End Region Property Getter and Setter

    /**
     * Tear down this {@link Sink}.
     */
    public void teardown() {
        // volatile so push calls on other threads see teardown without locking.
        this.isTeardown = true;
    }

    /**
     * Enables efficient sending of screen share images to remote peers.
     */
    public static class Screenshare extends Sink {
        @Deprecated
        public static final int MAX_DIMENSION_LOW = 1080;
        @Deprecated
        public static final int MAX_DIMENSION_HIGH = 1920;

        /**
         * 1080 * 1920 = 2,073,600 pixels, the HD_1080 profile area.
         */
        public static final int MAX_RESOLUTION = MAX_DIMENSION_LOW * MAX_DIMENSION_HIGH;

        public Screenshare(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        /**
         * Output the provided {@link Bitmap} to all remote peers' screen share stream.
         * <p>
         * Top left is set by default.
         *
         * @param bitmap
         *            The {@link Bitmap} to be sent.
         * @return {@code true} if operation succeeded, {@code false} otherwise.
         */
        public boolean push(@Nullable Bitmap bitmap) {
            // Thread check comes first, so a main-thread call throws even when the sink is torn
            // down or bitmap is null.
            this.ensureBackgroundThread();

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            // Null throws only after send preconditions pass; when media cannot be sent, null
            // returns false instead.
            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.call.screenshare().isSending()) {
                Sink.logger().e("[Call] is not ready to send screenshare");
                return false;
            }

            if (bitmap.isRecycled()) {
                Sink.logger().e("[bitmap] must not be recycled");
                return false;
            }

            if (!Preconditions.enforceShareSize(Sink.logger(), bitmap.getWidth(), bitmap.getHeight())) {
                return false;
            }

            // Always placed at 0,0 and sent as BGR.
            return Jni.nSendShareBitmap(bitmap, 0, 0, Sink.FORMAT_BGR);
        }

        /**
         * Output the provided {@link Bitmap} to all remote peers' screen share stream.
         * 
         * @param bitmap
         *            The {@link Bitmap} to be sent.
         * @param x
         *            The {@code x} position of the {@link Bitmap} to be positioned on.
         * @param y
         *            The {@code y} position of the {@link Bitmap} to be positioned on.
         * @param format
         *            The {@link Sink.Format} of the {@link Bitmap} data.
         * @return {@code true} if operation succeeded, {@code false} otherwise.
         */
        public boolean push(
                @Nullable Bitmap bitmap,
                int x,
                int y,
                @Sink.Format int format
        ) {
            this.ensureBackgroundThread();

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.call.screenshare().isSending()) {
                Sink.logger().e("[Call] is not ready to send screenshare");
                return false;
            }

            if (bitmap.isRecycled()) {
                Sink.logger().e("[bitmap] must not be recycled");
                return false;
            }

            if (!Preconditions.enforceShareSize(Sink.logger(), bitmap.getWidth(), bitmap.getHeight())) {
                return false;
            }

            return Jni.nSendShareBitmap(bitmap, x, y, format);
        }

        public boolean push(
            @Nullable ByteBuffer buffer,
            int width,
            int height,
            int stride,
            int orientation,
            int format
        ) {
            this.ensureBackgroundThread();

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (buffer == null) {
                // Message names bitmap even though the argument is a buffer.
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.call.screenshare().isSending()) {
                Sink.logger().e("[Call] is not ready to send screenshare");
                return false;
            }

            if (!Preconditions.enforceShareSize(Sink.logger(), width, height)) {
                return false;
            }

            return Jni.nSendShareByteBuffer(buffer, width, height, stride, orientation, format);
        }

        public boolean push(
            @Nullable byte[] data,
            int width,
            int height,
            int stride,
            int orientation,
            int format
        ) {
            this.ensureBackgroundThread();

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (data == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.call.screenshare().isSending()) {
                Sink.logger().e("[Call] is not ready to send screenshare");
                return false;
            }

            if (!Preconditions.enforceShareSize(Sink.logger(), width, height)) {
                return false;
            }

            return Jni.nSendShareByteArray(data, width, height, stride, orientation, format);
        }
    }

    /**
     * Sends through the data channel path, not the screen share stream, and does not require
     * screen share sending to be on.
     */
    public static class Progressivex extends Sink {

        public Progressivex(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        public void stopDecoder() {
            Jni.nDCShareDecoderStop();
        }

        public boolean push(
            @Nullable Bitmap bitmap
        ) {
            // This needs to be called from a background thread
            this.ensureBackgroundThread();

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (bitmap.isRecycled()) {
                Sink.logger().e("[bitmap] must not be recycled");
                return false;
            }

            // Copies every pixel into a heap buffer so its backing array can be handed to native
            // code; rewind is needed after the copy advances the position.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            buffer.rewind();

            return Jni.nDCShareSend(
                buffer.array(),
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap.getWidth() * 4,
                FORMAT_BGR,
                -1
            );
        }

        public void stop() {
            // stop screenshare
            Jni.nDCShareSendStop(-1);
        }

    }

    /**
     * Enables efficient sending of video images to remote peers.
     */
    public static class Video extends Sink {
        @Deprecated
        public static final int MAX_DIMENSION_LOW = 720;
        @Deprecated
        public static final int MAX_DIMENSION_HIGH = 1280;

        /**
         * 720 * 1280 = 921,600 pixels, the HD_720 profile area.
         */
        public static final int MAX_RESOLUTION = MAX_DIMENSION_LOW * MAX_DIMENSION_HIGH;

        public Video(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        @Deprecated
        public boolean pushBGR(@Nullable Bitmap bitmap) {
            return push(bitmap);
        }

        /**
         * Compress the bitmap as JPEG, lowering the quality until it fits under 32 KiB.
         */
        private byte[] compressJpeg(Bitmap bitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int quality = 80;
            // Starts at quality 80 and drops 10 a pass: 80, 70 ... 10; the loop also stops below
            // 6, so the result may still exceed 32768 bytes.
            for (int size = 32768; quality > 5 && size >= 32768; size = stream.size(), quality -= 10) {
                try {
                    // Reset is needed so each pass measures only that attempt's bytes.
                    stream.flush();
                    stream.reset();
                } catch (IOException ignored) {
                    Sink.logger().e("[thumbnail] error compressing jpeg");
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }

            return stream.toByteArray();
        }

        /**
         * Output the provided {@link Bitmap} to all remote peers' video stream.
         * <p>
         * Top left is set by default.
         *
         * @param bitmap
         *            The {@link Bitmap} to be sent.
         * @return {@code true} if operation succeeded, {@code false} otherwise.
         */
        public boolean push(@Nullable Bitmap bitmap) {
            this.ensureBackgroundThread();

            // Video checks null before send preconditions, the reverse of Screenshare, so null
            // always throws here.
            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (!this.call.video().isSending()) {
                Sink.logger().e("[Call] is not ready to send video");
                return false;
            }

            if (bitmap.isRecycled()) {
                Sink.logger().e("[bitmap] must not be recycled");
                return false;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (!Preconditions.enforceVideoSize(Sink.logger(), width, height)) {
                return false;
            }

            return Jni.nSendVideoBitmap(bitmap, 0, 0, Sink.FORMAT_BGR);
        }

        public boolean pushThumbnail(Bitmap bitmap, String callId) {
            this.ensureBackgroundThread();

            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (!this.call.video().isSending()) {
                Sink.logger().e("[Call] is not ready to send video");
                return false;
            }

            byte[] bytes = this.compressJpeg(bitmap);

            return Jni.nDCThumbnailSend(bytes, bytes.length, -1, callId);
        }

        /**
         * Output the provided {@link Bitmap} to all remote peers' video stream.
         * 
         * @param bitmap
         *            The {@link Bitmap} to be sent.
         * @param x
         *            The {@code x} position of the {@link Bitmap} to be positioned on.
         * @param y
         *            The {@code y} position of the {@link Bitmap} to be positioned on.
         * @param format
         *            The {@link Sink.Format} of the {@link Bitmap} data.
         * @return {@code true} if operation succeeded, {@code false} otherwise.
         */
        public boolean push(
                @Nullable Bitmap bitmap,
                int x,
                int y,
                @Sink.Format int format
        ) {
            this.ensureBackgroundThread();

            if (bitmap == null) {
                throw RtccExceptions.newNullPointerException("[bitmap] must not be null");
            }

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (!this.call.video().isSending()) {
                Sink.logger().e("[Call] is not ready to send video");
                return false;
            }

            if (bitmap.isRecycled()) {
                Sink.logger().e("[bitmap] must not be recycled");
                return false;
            }

            if (!Preconditions.enforceVideoSize(Sink.logger(), bitmap.getWidth(), bitmap.getHeight())) {
                return false;
            }

            return Jni.nSendVideoBitmap(bitmap, x, y, format);
        }

        public boolean push(
            ByteBuffer data,
            int width,
            int height,
            int stride,
            int orientation,
            int format
        ) {
            this.ensureBackgroundThread();

            if (data == null) {
                throw RtccExceptions.newNullPointerException("[data] must not be null");
            }

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (!this.call.video().isSending()) {
                Sink.logger().e("[Call] is not ready to send video");
                return false;
            }

            if (!Preconditions.enforceVideoSize(Sink.logger(), width, height)) {
                return false;
            }

            // Accepts any angle from 0 to 360 inclusive, not just the Orientation constants.
            if (orientation < 0 || orientation > 360) {
                Sink.logger().e("[orientation] must be in range [0 - 360] but is [%d]", orientation);
                return false;
            }

            return Jni.nSendVideoByteBuffer(data, width, height, stride, orientation, format);
        }

        public boolean push(
            byte[] data,
            int width,
            int height,
            int stride,
            int orientation,
            int format
        ) {
            this.ensureBackgroundThread();

            if (data == null) {
                throw RtccExceptions.newNullPointerException("[data] must not be null");
            }

            if (!this.ensureCanSendMedia()) {
                return false;
            }

            if (!this.call.video().isSending()) {
                Sink.logger().e("[Call] is not ready to send video");
                return false;
            }

            if (!Preconditions.enforceVideoSize(Sink.logger(), width, height)) {
                return false;
            }

            if (orientation < 0 || orientation > 360) {
                Sink.logger().e("[orientation] must be in range [0 - 360] but is [%d]", orientation);
                return false;
            }

            return Jni.nSendVideoByteArray(data, width, height, stride, orientation, format);
        }

        @Deprecated
        public boolean push(
                byte[] data,
                @Size(min = 1) int width,
                @Size(min = 1) int height,
                @IntRange(from = 0, to = 360) int orientation
        ) {
            // Stride left to native and data taken as BGR.
            return this.push(
                data,
                width,
                height,
                Sink.STRIDE_UNKNOWN,
                orientation,
                Sink.FORMAT_BGR
            );
        }
    }

    /** Enumeration to define the format of the data that a {@link Sink} should send. */
    @IntDef({
            Sink.FORMAT_RGB,
            Sink.FORMAT_YUV,
            Sink.FORMAT_BGR,
            Sink.FORMAT_I420,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
    }

    /**
     * Enumeration to define the orientation of all settings of a {@link Call}.
     */
    @IntDef({
            Sink.ORIENTATION_0,
            Sink.ORIENTATION_90,
            Sink.ORIENTATION_180,
            Sink.ORIENTATION_270,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }
}
