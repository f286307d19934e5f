// Stand-in for androidx.camera.video.FileOutputOptions (CameraX): the file a recording goes to.
package androidx.camera.video;

import androidx.annotation.NonNull;

import java.io.File;

public final class FileOutputOptions {

    private final File file;

    FileOutputOptions(@NonNull File file) {
        this.file = file;
    }

    @NonNull
    public File getFile() {
        return file;
    }

    public static final class Builder {
        private final File file;

        public Builder(@NonNull File file) {
            this.file = file;
        }

        @NonNull
        public FileOutputOptions build() {
            return new FileOutputOptions(file);
        }
    }
}
