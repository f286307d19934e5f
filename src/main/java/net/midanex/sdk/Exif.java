/*
 * Turns the orientation tag of an in-memory JPEG into a rotation in degrees for the SDK.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the EXIF orientation of a JPEG.
 */
final class Exif {

    private Exif() {
    }

    /**
     * @return the rotation in degrees (0, 90, 180 or 270) that the JPEG's EXIF orientation asks for,
     * 0 when it has none.
     */
    static int getOrientation(@NonNull byte[] jpeg) {
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            // Unreadable data falls back to 0, the same result as a photo with no rotation.
            return 0;
        }
    }
}
