// Stand-in for the frames of CameraX (androidx.camera.core): one frame of the stand-in camera, as NV21 planes or JPEG.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.StandInLens;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

final class FrameImage implements ImageProxy, ImageInfo {

    private final int format;
    private final int width;
    private final int height;
    private final long timestamp = System.nanoTime();
    private final byte[] data;
    private final PlaneProxy[] planes;
    volatile boolean closed;

    /** A frame of the lens at this size, in YUV_420_888 (laid out as NV21, like camera frames) or JPEG. */
    FrameImage(@NonNull Size size, int format) {
        this.format = format;
        width = size.getWidth();
        height = size.getHeight();
        if (format == ImageFormat.JPEG) {
            Bitmap bitmap = Bitmap.createBitmap(StandInLens.argb(width, height), width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            data = out.toByteArray();
            planes = new PlaneProxy[]{plane(0, data.length, 0, 0)};
        } else {
            data = StandInLens.nv21(width, height);
            int luma = width * height;
            int chroma = data.length - luma - 1;
            planes = new PlaneProxy[]{plane(0, luma, width, 1), plane(luma + 1, chroma, width, 2), plane(luma, chroma, width, 2)};
        }
    }

    private PlaneProxy plane(int offset, int length, int rowStride, int pixelStride) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, length).slice();
        return new PlaneProxy() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @NonNull
            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    @Override
    public void close() {
        // Only sets the flag that ImageAnalysis waits on. The data and planes stay readable after
        // close, unlike CameraX, where a closed image may no longer be used.
        closed = true;
    }

    @Override
    public int getFormat() {
        return format == ImageFormat.JPEG ? format : ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @NonNull
    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @NonNull
    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getRotationDegrees() {
        // Always 0, unlike CameraX, which reports how far the frame must turn to stand upright for
        // the target rotation.
        return 0;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public Bitmap toBitmap() {
        if (format == ImageFormat.JPEG) return BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createBitmap(StandInLens.toArgb(data, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    @Override
    public Image getImage() {
        return new Image() {
            {
                mIsImageValid = true;
            }

            @Override
            public int getFormat() {
                return FrameImage.this.getFormat();
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                Plane[] result = new Plane[planes.length];
                for (int i = 0; i < planes.length; i++) {
                    PlaneProxy proxy = planes[i];
                    result[i] = new Plane() {
                        @Override
                        public int getRowStride() {
                            return proxy.getRowStride();
                        }

                        @Override
                        public int getPixelStride() {
                            return proxy.getPixelStride();
                        }

                        @Override
                        public ByteBuffer getBuffer() {
                            return proxy.getBuffer();
                        }
                    };
                }
                return result;
            }

            // Closing the returned Image does nothing and leaves this frame open.
            @Override
            public void close() {
            }
        };
    }
}
