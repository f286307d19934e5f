// Stand-in for androidx.camera.video.Recorder (CameraX): encodes the frames of the bound camera to H.264 in an MP4 file.
package androidx.camera.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.StandInLens;
import androidx.core.util.Consumer;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class Recorder implements VideoOutput {

    /**
     * Fixed at 10 frames per second here; CameraX records at the camera's frame rate.
     */
    private static final int FRAME_RATE = 10;

    @Nullable
    VideoCapture<?> source;

    Recorder() {
    }

    @NonNull
    public PendingRecording prepareRecording(@NonNull Context context, @NonNull FileOutputOptions fileOutputOptions) {
        return new PendingRecording(this, fileOutputOptions);
    }

    Recording start(FileOutputOptions options, Executor executor, Consumer<VideoRecordEvent> listener) {
        Recording recording = new Recording();
        Thread thread = new Thread(() -> {
            CameraInternal camera = source == null ? null : source.getCamera();
            if (camera == null) {
                executor.execute(() -> listener.accept(new VideoRecordEvent.Finalize(options,
                        VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, new IllegalStateException("VideoCapture is not bound"))));
                return;
            }
            // Only Start and Finalize are sent here; CameraX also sends Status events with
            // recording stats while recording.
            executor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
            Throwable failure = null;
            try {
                // Frames keep coming until stop even if the camera closes or the use case is
                // unbound; CameraX ends such a recording with ERROR_SOURCE_INACTIVE.
                encode(source.getAttachedSurfaceResolution(), options, recording);
            } catch (Exception e) {
                failure = e;
            }
            Throwable cause = failure;
            executor.execute(() -> listener.accept(new VideoRecordEvent.Finalize(options,
                    cause == null ? VideoRecordEvent.Finalize.ERROR_NONE : VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED, cause)));
        }, "Recorder");
        thread.start();
        return recording;
    }

    // One frame of the lens every 100 ms until stopped, through the H.264 encoder into the muxer.
    private void encode(Size size, FileOutputOptions options, Recording recording) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size.getWidth(), size.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2_000_000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(options.getFile().getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        long frames = 0;
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10_000);
                    if (in >= 0) {
                        long presentationUs = frames * 1_000_000L / FRAME_RATE;
                        if (recording.stopped) {
                            codec.queueInputBuffer(in, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            byte[] nv12 = nv12(size);
                            ByteBuffer buffer = codec.getInputBuffer(in);
                            buffer.clear();
                            int length = Math.min(nv12.length, buffer.remaining());
                            buffer.put(nv12, 0, length);
                            codec.queueInputBuffer(in, 0, length, presentationUs, 0);
                            frames++;
                            Thread.sleep(1000 / FRAME_RATE);
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10_000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    if (track < 0) {
                        track = muxer.addTrack(codec.getOutputFormat());
                        muxer.start();
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } finally {
            codec.stop();
            codec.release();
            if (track >= 0) muxer.stop();
            muxer.release();
        }
    }

    // The encoder takes NV12 (U before V); the lens gives NV21.
    private static byte[] nv12(Size size) {
        byte[] frame = StandInLens.nv21(size.getWidth(), size.getHeight());
        for (int i = size.getWidth() * size.getHeight(); i + 1 < frame.length; i += 2) {
            byte v = frame[i];
            frame[i] = frame[i + 1];
            frame[i + 1] = v;
        }
        return frame;
    }

    public static final class Builder {
        @NonNull
        public Recorder build() {
            return new Recorder();
        }
    }
}
