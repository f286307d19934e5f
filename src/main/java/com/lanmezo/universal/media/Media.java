/*
 * Pairs an image file with its metadata file and copies, moves, renames or deletes the two
 * together. The image length is read once at construction, so it reflects the file at that moment.
 * Copies and moves go through an Okio stream copy after creating the target directory, and a move
 * is a copy followed by a delete. renameTo uses File.renameTo and reports success only if both
 * files moved. Equality and hashing use only the two file paths.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;

import net.midanex.sdk.util.Utils;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class Media {

    @NonNull
    private final File image;
    @NonNull
    private final File metadata;

    private final long lengthInBytes;

    public Media(@NonNull File image, @NonNull File metadata) {
        this.image = image;
        this.metadata = metadata;
        // File.length() returns 0 for a missing file, and later changes to the image are not
        // reflected here.
        this.lengthInBytes = image.length();
    }

    private static void copy(@NonNull File source, @NonNull File target) throws IOException {
        BufferedSource in = null;
        BufferedSink out = null;

        try {
            in = Okio.buffer(Okio.source(source));
            out = Okio.buffer(Okio.sink(target));

            out.writeAll(in);
            // Closed here so a failed final flush throws instead of leaving a truncated copy.
            out.close();
        } finally {
            // After the explicit close above, closing again is harmless; on an exception, these
            // calls release whichever streams were opened.
            Utils.closeSilently(out);
            Utils.closeSilently(in);
        }
    }

    @WorkerThread
    public File copyImageTo(@NonNull File dir) throws IOException {
        return copyImageTo(dir, image().getName());
    }

    @WorkerThread
    public File copyMetadataTo(@NonNull File dir) throws IOException {
        return copyMetadataTo(dir, metadata().getName());
    }

    @WorkerThread
    public Media copyTo(@NonNull File dir) throws IOException {
        // The image is copied first; if the metadata copy throws, the image copy stays in dir.
        final File image = copyImageTo(dir);
        final File metadata = copyMetadataTo(dir);
        return new Media(image, metadata);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Media media = (Media) o;

        // lengthInBytes is left out, so two instances over the same paths are equal even if their
        // lengths were read at different sizes.
        if (!image.equals(media.image)) return false;
        return metadata.equals(media.metadata);
    }

    @Override
    public int hashCode() {
        int result = image.hashCode();
        result = 31 * result + metadata.hashCode();
        return result;
    }

    @WorkerThread
    public File moveImageTo(@NonNull File dir) throws IOException {
        return moveImageTo(dir, image().getName());
    }

    @WorkerThread
    public File moveMetadataTo(@NonNull File dir) throws IOException {
        return moveMetadataTo(dir, metadata().getName());
    }

    @WorkerThread
    public Media moveTo(@NonNull File dir) throws IOException {
        final File image = moveImageTo(dir);
        // If moving the metadata throws, the image has already been copied and its source deleted.
        final File metadata = moveMetadataTo(dir);
        return new Media(image, metadata);
    }

    @WorkerThread
    public boolean renameTo(@NonNull File dir) {
        // Both renames are attempted even when the first fails, so a half-moved pair still returns
        // false.
        boolean successImage = image.renameTo(new File(dir, image.getName()));
        boolean successMetadata = metadata.renameTo(new File(dir, metadata.getName()));
        return successImage && successMetadata;
    }

    @Override
    public String toString() {
        return "Media{" +
                "image=" + image +
                ", metadata=" + metadata +
                ", lengthInBytes=" + com.lanmezo.universal.util.Utils.bytes2size(lengthInBytes) +
                '}';
    }

    @WorkerThread
    public File copyImageTo(@NonNull File dir, @NonNull String childName) throws IOException {
        // The mkdirs result is ignored; if the directory is missing, opening the sink throws an
        // IOException.
        dir.mkdirs();
        final File source = image();
        final File target = new File(dir, childName);
        copy(source, target);
        return target;
    }

    @WorkerThread
    public File copyMetadataTo(@NonNull File dir, @NonNull String childName) throws IOException {
        dir.mkdirs();
        final File source = metadata();
        final File target = new File(dir, childName);
        copy(source, target);
        return target;
    }

    @WorkerThread
    public File moveImageTo(@NonNull File dir, @NonNull String childName) throws IOException {
        final File target = copyImageTo(dir, childName);
        // The delete result is ignored, so the copy is returned even if the source file remains.
        image().delete();
        return target;
    }

    @WorkerThread
    public File moveMetadataTo(@NonNull File dir, @NonNull String childName) throws IOException {
        final File target = copyMetadataTo(dir, childName);
        metadata().delete();
        return target;
    }

    @WorkerThread
    public boolean delete() {
        // Short-circuits: the metadata is deleted only when the image delete succeeded.
        return deleteImage() && deleteMetadata();
    }

    @WorkerThread
    public boolean deleteImage() {
        return image.delete();
    }

    @WorkerThread
    public boolean deleteMetadata() {
        return metadata.delete();
    }

    @NonNull
    public File image() {
        return image;
    }

    public long lengthInBytes() {
        return lengthInBytes;
    }

    @NonNull
    public File metadata() {
        return metadata;
    }
}
