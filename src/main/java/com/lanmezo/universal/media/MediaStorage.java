/*
 * Organises image and metadata files in app-private folders under filesDir/universal/pictures/,
 * with subfolders locals, uploads, exports and failures. Each folder is created on every access.
 * New files go to uploads when storage is CLOUD, otherwise to exports or locals depending on
 * whether the export feature is enabled. Each file is named from the metadata filename, or the
 * timestamp when that is null. Listing pairs each image with a same-base-name .meta file. Helpers
 * re-encode bitmaps and delete files.
 */
package com.lanmezo.universal.media;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Manages the media files stored in the app's files directory.
 */
final class MediaStorage {
	static final String FILE_EXTENSION_METADATA = ".meta";
	static final String FILE_EXTENSION_IMAGE_JPG = ".jpg";
	static final String FILE_EXTENSION_IMAGE_PNG = ".png";

	private static final char EXTENSION_SEPARATOR = '.';
	private static final String ROOT_DIR = "universal/pictures/";
	private static final String LOCAL_DIR = ROOT_DIR + "locals/";
	private static final String UPLOAD_DIR = ROOT_DIR + "uploads/";
	private static final String EXPORT_DIR = ROOT_DIR + "exports/";
	private static final String FAILURE_DIR = ROOT_DIR + "failures/";

	/**
	 * The match ignores case, so "A.JPG" is accepted, but ".jpeg" is not.
	 */
	private static final FilenameFilter FILTER_FILES_IMAGES = new FilenameFilter() {
		@Override
		public boolean accept(final File dir, final String name) {
			final String lower = name.toLowerCase(Locale.US);
			return lower.endsWith(FILE_EXTENSION_IMAGE_PNG) || lower.endsWith(FILE_EXTENSION_IMAGE_JPG);
		}
	};

	/**
	 * Throwing blocks instantiation even through reflection.
	 */
	private MediaStorage() {
		throw new AssertionError();
	}

	/**
	 * JPG maps to JPEG and every other extension maps to PNG. Quality 100 is ignored for PNG,
	 * which is lossless.
	 */
	public static void compress(@NonNull Bitmap source, @NonNull Metadata metadata, @NonNull final OutputStream destination) {
		final Bitmap.CompressFormat format;
		switch (metadata.extension()) {
			case JPG:
				format = Bitmap.CompressFormat.JPEG;
				break;
			default:
				format = Bitmap.CompressFormat.PNG;
		}
		source.compress(format, 100, destination);
	}

	@WorkerThread
	public static boolean deleteRecursively(final @NonNull File file) {
		if (file.isDirectory()) {
			final File[] children = file.listFiles();
			for (final File child : children) {
				if (!deleteRecursively(child)) {
					return false;
				}
			}
		}
		return file.delete();
	}

	/**
	 * Returns the names of the upload files actually deleted; files that fail to delete are left
	 * out. An empty filter matches every file.
	 */
	@WorkerThread
	public static List<String> deleteUploadsStartingWith(@NonNull final Context context,
			@NonNull final String filter) {
		final FilenameFilter nameFilter = new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return name.startsWith(filter);
			}
		};
		final File[] children = getUploadDirectory(context).listFiles(nameFilter);
		final ArrayList<String> deleted = new ArrayList<>();
		if (children != null) {
			for (final File file : children) {
				if (file.delete()) {
					deleted.add(file.getName());
				}
			}
		}
		return deleted;
	}

	@WorkerThread
	private static @NonNull File getDirectory(final Context context, final String path) {
		final File directory = new File(context.getFilesDir(), path);
		//noinspection ResultOfMethodCallIgnored
		directory.mkdirs();
		return directory;
	}

	@WorkerThread
	public static @NonNull File getExportDirectory(final Context context) {
		return getDirectory(context, EXPORT_DIR);
	}

	@WorkerThread
	public static @NonNull File getFailureDirectory(final Context context) {
		return getDirectory(context, FAILURE_DIR);
	}

	@WorkerThread
	public static @NonNull File getLocalDirectory(final Context context) {
		return getDirectory(context, LOCAL_DIR);
	}

	/**
	 * Replaces only the last extension: "a.b.png" becomes "a.b.meta" and "photo" becomes
	 * "photo.meta". A leading dot (li == 0) is kept, so ".png" becomes ".png.meta".
	 */
	private static String getMetaFilenameFromImage(final File file) {
		final String imageName = file.getName();
		final int li = imageName.lastIndexOf(EXTENSION_SEPARATOR);
		if (li > 0) {
			return imageName.substring(0, li) + FILE_EXTENSION_METADATA;
		} else {
			return imageName + FILE_EXTENSION_METADATA;
		}
	}

	@WorkerThread
	public static @NonNull File getRootDirectory(final Context context) {
		return getDirectory(context, ROOT_DIR);
	}

	@WorkerThread
	private static @NonNull File getStorageDirectory(final Context context, @NonNull final Metadata metadata) {
		switch (metadata.storage()) {
			case CLOUD:
				return getUploadDirectory(context);
		}
		if (Feature.MEDIA_EXPORT.isEnabled(context)) {
			return getExportDirectory(context);
		} else {
			return getLocalDirectory(context);
		}
	}

	@WorkerThread
	public static @NonNull File getUploadDirectory(final Context context) {
		return getDirectory(context, UPLOAD_DIR);
	}

	@WorkerThread
	private static boolean hasMedia(@NonNull final File directory) {
		final File[] children = directory.listFiles(FILTER_FILES_IMAGES);
		return children != null && children.length > 0;
	}

	/**
	 * The metadata File is paired by name only; whether it exists is not checked.
	 */
	public static @NonNull List<Media> listMedia(@NonNull final File directory) {
		final File[] children = directory.listFiles(FILTER_FILES_IMAGES);
		if (children == null || children.length == 0) {
			return Collections.emptyList();
		}
		final ArrayList<Media> media = new ArrayList<>(children.length);
		for (final File child : children) {
			final File metadata = new File(directory, getMetaFilenameFromImage(child));
			media.add(new Media(child, metadata));
		}
		return media;
	}

	@WorkerThread
	public static @NonNull File newImageFile(@NonNull final Context context, @NonNull final Metadata metadata) {
		final File storage = getStorageDirectory(context, metadata);
		final String name = metadata.filename != null ? metadata.filename : String.valueOf(metadata.timestamp);
		final String suffix;
		switch (metadata.extension()) {
			case JPG:
				suffix = name + FILE_EXTENSION_IMAGE_JPG;
				break;
			default:
				suffix = name + FILE_EXTENSION_IMAGE_PNG;
				break;
		}
		return new File(storage, suffix);
	}

	@WorkerThread
	public static @NonNull File newMetadataFile(@NonNull final Context context, @NonNull final Metadata metadata) {
		String prefix = metadata.filename != null ? metadata.filename : String.valueOf(metadata.timestamp);
		prefix = prefix + FILE_EXTENSION_METADATA;
		return new File(getStorageDirectory(context, metadata), prefix);
	}

	@WorkerThread
	public static boolean hasExportMedia(final Context context) {
		return hasMedia(getExportDirectory(context));
	}

	@WorkerThread
	public static boolean hasFailureMedia(final Context context) {
		return hasMedia(getFailureDirectory(context));
	}

	@WorkerThread
	public static boolean hasLocalMedia(final Context context) {
		return hasMedia(getLocalDirectory(context));
	}

	@WorkerThread
	public static boolean hasUploadMedia(final Context context) {
		return hasMedia(getUploadDirectory(context));
	}
}
