/*
 * Turns a full camera frame into an upright, centered OCR crop. extractBitmap reads the preview
 * correction for the camera and display, sizes a rectangle with the requested aspect ratio that
 * fits the frame, and shrinks it by the safe-area margin. crop then cuts that rectangle from the
 * frame center and rotates it with the matrix from findRotationMatrix in one createBitmap call.
 */
package com.lanmezo.universal.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.CameraUtils;

final class OcrUtils {

    private static Bitmap crop(Bitmap bitmap, Rect bitmapArea, RectF cropArea, Matrix rotationMatrix, boolean rotate) {

        // Multiplying and dividing by the same width leaves cropArea's width, truncated to whole
        // pixels.
        int cropAreaWidth = (int) (cropArea.width() * bitmapArea.width() / (float) bitmapArea.width());
        int cropAreaHeight = (int) (cropArea.height() * bitmapArea.height() / (float) bitmapArea.height());

        // Find the left upper pixel position of the cropped bitmap in the original bitmap
        float cropAreaX = (bitmapArea.width() - cropAreaWidth) / 2.0F;
        float cropAreaY = (bitmapArea.height() - cropAreaHeight) / 2.0F;


        // Crop the frame first with cropArea, then rotate with rotationMatrix
        bitmap = Bitmap.createBitmap(bitmap, (int) cropAreaX, (int) cropAreaY, cropAreaWidth, cropAreaHeight, rotationMatrix, true);

        return bitmap;
    }

    public static Bitmap extractBitmap(@NonNull VideoModule.CameraSource mode, Bitmap bitmap, float ratio, float safeAreaRatio) {

        Matrix rotationMatrix = findRotationMatrix(Universal.context(), mode);

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        Display display = ((WindowManager) Universal.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = CameraUtils.getInternalPreviewCorrection(mode, display);

        // Only 90 and 270 turn the frame on its side, so only then must the target ratio be
        // inverted to describe the crop in unrotated pixels.
        boolean rotate = rotation == 90 || rotation == 270;
        Rect bitmapArea = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Swap the width and height of bitmapArea if rotate
        if (rotate) {
            bitmapArea.set(0, 0, bitmapArea.height(), bitmapArea.width());
        }

        // Example: ratio 0.75 with a 90 degree correction becomes about 1.333; on a 1280x720 frame
        // 1280/1.333 is 960, above 720, so the crop is 960x720, which the rotation turns into
        // 720x960, a 0.75 shape.
        ratio = rotate ? 1 / ratio : ratio;

        RectF cropArea = new RectF();
        if (bitmapWidth / ratio > bitmapHeight) {
            cropArea.set(0, 0, bitmapHeight * ratio, bitmapHeight);
        } else {
            cropArea.set(0, 0, bitmapWidth, bitmapWidth / ratio);
        }


        // Swap the width and height of bitmapArea if rotate
        if (rotate) {
            // Swapping twice restores the frame's own width and height, which crop uses to center
            // the rectangle.
            bitmapArea.set(0, 0, bitmapArea.height(), bitmapArea.width());
        }
        // shrink cropArea by the safe area ratio
        float insetX = cropArea.width() * safeAreaRatio;
        float insetY = cropArea.height() * safeAreaRatio;
        // inset trims each side, so the total shrink is twice the margin; with a safe area of 0.2
        // halved by the caller, a 720x720 crop loses 72 pixels per side and becomes 576x576.
        cropArea.inset(insetX, insetY);

        // center the crop area in the bitmap
        cropArea.offsetTo((bitmapWidth - cropArea.width()) / 2, (bitmapHeight - cropArea.height()) / 2);

        // crop recomputes the centered position from the sizes alone; on a 1280x720 frame a
        // 576x576 crop starts at (352, 72).
        return crop(bitmap, bitmapArea, cropArea, rotationMatrix, rotate);
    }

    private static Matrix findRotationMatrix(@NonNull Context context, @NonNull VideoModule.CameraSource mode) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = CameraUtils.getInternalPreviewCorrection(mode, display);

        Universal.logger().d("findRotationMatrix: " + rotation);

        Matrix rotationMatrix = new Matrix();
        // Find rotation matrix
        switch (rotation) {
            // Any other correction value leaves the identity matrix, so the frame is cut without
            // rotating.
            case 90:
                rotationMatrix.preRotate(90);
                break;
            case 180:
                rotationMatrix.preRotate(180);
                break;
            case 270:
                rotationMatrix.preRotate(270);
                break;
        }

        return rotationMatrix;
    }

    private OcrUtils() {
    }
}
