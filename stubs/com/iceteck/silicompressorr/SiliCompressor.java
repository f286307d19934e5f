// Stand-in for SiliCompressor (com.iceteck.silicompressorr): "compresses" by writing the video unchanged to the output path.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    @NonNull
    public static SiliCompressor with(@NonNull Context context) {
        return new SiliCompressor(context);
    }

    /**
     * Copies the video to destinationDir (a directory gets a new VIDEO_<time>.mp4 in it) and returns the file path.
     * Size and bit rate are not applied.
     */
    public String compressVideo(Uri videoContentUri, String destinationDir, int outWidth, int outHeight, int bitrate) throws IOException {
        File destination = new File(destinationDir);
        File out = destination.isDirectory() ? new File(destination, "VIDEO_" + System.currentTimeMillis() + ".mp4") : destination;
        try (InputStream in = context.getContentResolver().openInputStream(videoContentUri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Cannot open " + videoContentUri);
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
