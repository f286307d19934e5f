// Stand-in for Play services Vision's Frame: an image (NV21/YV12 bytes, Y plane first) handed to a detector.
package com.google.android.gms.vision;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private ByteBuffer data;

    private Frame() {
    }

    @NonNull
    public Metadata getMetadata() {
        return metadata;
    }

    /** The Y (grey) plane: the first width*height bytes of the image data. */
    @NonNull
    public ByteBuffer getGrayscaleImageData() {
        ByteBuffer grey = data.duplicate();
        grey.rewind();
        grey.limit(metadata.width * metadata.height);
        return grey.slice();
    }

    public static class Metadata {
        private int width;
        private int height;
        /**
         * Stored but never readable; Vision's Metadata has getFormat.
         */
        private int format;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        @NonNull
        public Builder setImageData(@NonNull ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            frame.metadata.format = format;
            return this;
        }

        @NonNull
        public Frame build() {
            return frame;
        }
    }
}
