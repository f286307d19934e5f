// Stand-in for ML Kit barcode scanning's BarcodeScanner: reads the barcodes in the InputImage with ZXing on a worker thread.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner implements Closeable {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    @NonNull
    public Task<List<Barcode>> process(@NonNull InputImage image) {
        // The image's rotation is not applied, so bounding boxes are in the unrotated frame; ML
        // Kit orients the image by it first.
        final LuminanceSource source = luminance(image);
        return Tasks.call(WORKER, () -> decode(source));
    }

    /**
     * Nothing is released here; ML Kit frees the detector's resources on close.
     */
    @Override
    public void close() {
    }

    private List<Barcode> decode(LuminanceSource source) {
        List<Barcode> barcodes = new ArrayList<>();
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            int format = Barcode.formatOf(result.getBarcodeFormat());
            if (options.formats != Barcode.FORMAT_ALL_FORMATS && (options.formats & format) == 0) {
                continue;
            }
            barcodes.add(new Barcode(result.getText(), format, bounds(result.getResultPoints())));
        }
        return barcodes;
    }

    /** The luminance is read now, on the caller's thread, because the caller closes the image when the task completes. */
    private static LuminanceSource luminance(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (image.getFormat() == InputImage.IMAGE_FORMAT_BITMAP) {
            Bitmap bitmap = image.getBitmapInternal();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        byte[] luma = new byte[width * height];
        Image mediaImage = image.getMediaImage();
        if (mediaImage != null) {
            // YUV_420_888: the Y plane, row by row (rows may be padded)
            Image.Plane plane = mediaImage.getPlanes()[0];
            ByteBuffer y = plane.getBuffer();
            for (int row = 0; row < height; row++) {
                y.position(row * plane.getRowStride());
                y.get(luma, row * width, width);
            }
        } else {
            // NV21 and YV12 begin with the full Y plane
            ByteBuffer buffer = image.getByteBuffer().duplicate();
            buffer.rewind();
            buffer.get(luma);
        }
        return new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) continue;
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
