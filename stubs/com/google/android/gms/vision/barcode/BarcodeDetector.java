// Stand-in for Play services Vision's BarcodeDetector: reads the barcodes in a Frame with ZXing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.Collections;

public class BarcodeDetector {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /** ZXing is in the app, so the detector is always ready. */
    public boolean isOperational() {
        return true;
    }

    /** ZXing holds nothing native, so there is nothing to free. */
    public void release() {
    }

    @NonNull
    public SparseArray<Barcode> detect(@NonNull Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer grey = frame.getGrayscaleImageData();
        byte[] luma = new byte[width * height];
        grey.get(luma);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            barcode.format = formatOf(result);
            // With ALL_FORMATS, codes that ZXing reads but that have no constant here are kept
            // with format 0; Vision reports only its listed formats.
            if (formats == Barcode.ALL_FORMATS || (formats & barcode.format) != 0) {
                barcodes.append(barcodes.size(), barcode);
            }
        }
        return barcodes;
    }

    private static int formatOf(Result result) {
        switch (result.getBarcodeFormat()) {
            case CODE_128: return Barcode.CODE_128;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODABAR: return Barcode.CODABAR;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_13: return Barcode.EAN_13;
            case EAN_8: return Barcode.EAN_8;
            case ITF: return Barcode.ITF;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            case PDF_417: return Barcode.PDF417;
            case AZTEC: return Barcode.AZTEC;
            default: return 0;
        }
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored; Vision's builder uses it to reach Play services.
         */
        public Builder(@NonNull Context context) {
        }

        @NonNull
        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        @NonNull
        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
