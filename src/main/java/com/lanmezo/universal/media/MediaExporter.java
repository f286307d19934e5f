/*
 * Copies images saved in local storage out to the device's shared Pictures area when the
 * media-export feature is enabled. onMediaSavedEvent is the entry point. When isAtLeastSdk29() is
 * true it writes a re-encoded copy through MediaStore; otherwise it queues a BackgroundJob that
 * first checks the storage permissions, then moves the image and metadata files with export(),
 * posts a MediaExportEvent and may request a media scan. check() follows the same job path for
 * every pending file in the app's export folder. All jobs share the singleton's application
 * context and its optional override directory.
 */
package com.lanmezo.universal.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.permission.PermissionsActivity;
import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

/**
 * This helper will export the media images if {@link Feature#MEDIA_EXPORT} is enabled.
 */
public final class MediaExporter {

	private static final OldLogger logger = OldLogger.get("MediaExporter");
	/**
	 * Both permissions must be declared in the manifest and granted before any file-move export
	 * runs. executeInBackgroundAfterPermission checks them in this order.
	 */
	private static final String[] REQUIRED_PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Created lazily by instance(). It is volatile so the double-checked locking there publishes a
	 * fully built object to other threads.
	 */
	@SuppressLint("StaticFieldLeak")
	@Nullable
	private static volatile MediaExporter instance;

	@NonNull
	private final Context context;

	/**
	 * Directory that replaces the default export directory when set.
	 */
	@Nullable
	private File overrideRoot;

	/**
	 * Keeps the application context rather than the caller's, because the instance lives on in a
	 * static field for the rest of the process.
	 */
	private MediaExporter(@NonNull final Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * If any permission is missing from the manifest, this returns silently and the job never
	 * runs; isPermissionInManifest logs the missing name. If the permissions are declared but not
	 * granted, PermissionsActivity asks for them. A grant starts the job, and a denial shows a
	 * short toast and drops the job.
	 */
	private void executeInBackgroundAfterPermission(final BackgroundJob job) {
		for (String permission : REQUIRED_PERMISSIONS) {
			if (!isPermissionInManifest(permission)) {
				return;
			}
		}
		if (hasPermissions(context, REQUIRED_PERMISSIONS)) {
			BackgroundJob.runJob(job);
		} else {
			// The receiver gets a main-looper handler. The granted callback still goes through
			// runJob, which moves the work off the calling thread.
			PermissionsActivity.start(context, new PermissionsActivity.PermissionsResultReceiver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onPermissionsDenied(final boolean isDontAskAgain) {
					Toast.makeText(context,
							R.string.universal_media_export_permission_required,
							Toast.LENGTH_SHORT
					).show();
				}

				@Override
				public void onPermissionsGranted() {
					BackgroundJob.runJob(job);
				}
			}, REQUIRED_PERMISSIONS);
		}
	}

	/**
	 * Moves the image, and optionally its metadata, from app storage into public Pictures and
	 * returns a Media for the new locations. A non-empty metadata.pathName is a Pictures-relative
	 * path whose last segment is the base file name; otherwise the export directory is the target.
	 * Example: pathName "Shop/item42" with PNG gives Pictures/Shop/item42.png and, if
	 * overwriteMetadata is set, Pictures/Shop/item42.meta. When overwriteMetadata is false, the
	 * source .meta file is deleted, and the returned Media refers to that deleted path.
	 */
	@WorkerThread
	@NonNull
	private Media export(@NonNull final Media media,
			@Nullable final Metadata metadata,
			final boolean overwriteMetadata) throws IOException {
		final boolean pathName = metadata != null && !TextUtils.isEmpty(metadata.pathName);
		final File destination;
		if (pathName) {
			destination = relativeToPictures(metadata.pathName);
			// Only the parent directories are created, because the last segment is a file base
			// name, not a folder.
			destination.getParentFile().mkdirs();
		} else {
			destination = getExportDirectory();
			// In directory mode the destination is the folder itself, so the folder is created.
			destination.mkdirs();
		}
		final Media result;
		if (pathName) {
			final File parent = destination.getParentFile();
			final String extension;
			// An extension other than PNG or JPG adds no suffix, so the file keeps the bare base
			// name.
			switch (metadata.extension()) {
				case PNG:
					extension = MediaStorage.FILE_EXTENSION_IMAGE_PNG;
					break;
				case JPG:
					extension = MediaStorage.FILE_EXTENSION_IMAGE_JPG;
					break;
				default:
					extension = "";
					break;
			}
			final String imageFilename = destination.getName() + extension;
			logger.d("Exporting image [%s] -> [%s][%s]",
					media.image().getAbsolutePath(),
					parent.getAbsolutePath(),
					imageFilename
			);
			final File exportedImage = media.moveImageTo(parent, imageFilename);
			final File metadataFile;
			if (overwriteMetadata) {
				final String metadataFilename = destination.getName() + MediaStorage.FILE_EXTENSION_METADATA;
				logger.d("Exporting metadata [%s] -> [%s][%s]",
						media.metadata().getAbsolutePath(),
						parent.getAbsolutePath(),
						metadataFilename
				);
				metadataFile = media.moveMetadataTo(parent, metadataFilename);
			} else {
				metadataFile = media.metadata();
				//noinspection ResultOfMethodCallIgnored
				metadataFile.delete();
			}
			result = new Media(exportedImage, metadataFile);
		} else {
			logger.d("Exporting image [%s] -> [dir] [%s]",
					media.image().getAbsolutePath(),
					destination.getAbsolutePath()
			);
			// The one-argument move leaves the file name to Media.
			final File exportedImage = media.moveImageTo(destination);
			final File metadataFile;
			if (overwriteMetadata) {
				logger.d("Exporting metadata [%s] -> [dir] [%s]",
						media.metadata().getAbsolutePath(),
						destination.getAbsolutePath()
				);
				metadataFile = media.moveMetadataTo(destination);
			} else {
				metadataFile = media.metadata();
				//noinspection ResultOfMethodCallIgnored
				metadataFile.delete();
			}
			result = new Media(exportedImage, metadataFile);
		}
		return result;
	}

	/**
	 * Resolution order is the override root, then the configured resource path under Pictures,
	 * then the app name. The regex replaces each run of characters that are not word characters,
	 * dots or spaces with one underscore, so "Foo/Bar:Baz" becomes Pictures/Foo_Bar_Baz.
	 */
	@NonNull
	private File getExportDirectory() {
		if (overrideRoot != null) {
			return overrideRoot;
		}
		final String mediaExportDirectory = context.getString(R.string.universal_feature_media_export_directory);
		if (!TextUtils.isEmpty(mediaExportDirectory)) {
			return relativeToPictures(mediaExportDirectory);
		} else {
			final String defaultName = Utils.appName(context).replaceAll("[^\\w. ]+", "_");
			return relativeToPictures(defaultName);
		}
	}

	/**
	 * Returns true only when every listed permission is granted, so an empty list returns true.
	 */
	private static boolean hasPermissions(@NonNull final Context context, @NonNull final String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The context is used only on the first call that creates the instance; contexts passed later
	 * are ignored.
	 */
	public static MediaExporter instance(@NonNull final Context context) {
		if (instance == null) {
			synchronized (MediaExporter.class) {
				if (instance == null) {
					instance = new MediaExporter(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * A read-only mount counts as readable, but isExternalStorageWritable accepts only a full
	 * read-write mount.
	 */
	public static boolean isExternalStorageReadable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isExternalStorageWritable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Looks for the exact string in the package's requestedPermissions. A null array or a failed
	 * package lookup falls through to the error log and returns false.
	 */
	private boolean isPermissionInManifest(@NonNull final String permission) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null) {
				for (String p: permissions) {
					if (permission.equals(p)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.e(e);
		}
		logger.e("Missing requested permission in AndroidManifest.xml: " + permission);
		return false;
	}

	/**
	 * Only media stored as LOCAL, with the export feature enabled, are handled; every other event
	 * returns at once.
	 */
	@Event
	public final void onMediaSavedEvent(@NonNull final MediaSavedEvent event) {
		final Metadata metadata = event.metadata();
		if (metadata.storage() != Metadata.Storage.LOCAL) {
			return;
		}
		if (!Feature.MEDIA_EXPORT.isEnabled(context)) {
			return;
		}
		// This branch writes a new MediaStore entry directly under Pictures. It does not need the
		// storage permissions, leaves the original files in place, ignores overrideRoot and
		// pathName, and posts no MediaExportEvent.
		if (SdkUtilsKt.isAtLeastSdk29()) {
			final ContentResolver resolver = context.getContentResolver();
			final ContentValues values = new ContentValues();

			final String extension;
			switch (metadata.extension()) {
				case PNG:
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
					extension = MediaStorage.FILE_EXTENSION_IMAGE_PNG;
					break;
				case JPG:
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					extension = MediaStorage.FILE_EXTENSION_IMAGE_JPG;
					break;
				default:
					extension = "";
					break;
			}
			// For example, filename "photo" with JPG becomes display name "photo.jpg" with MIME
			// type image/jpeg. An unknown extension leaves the MIME type unset and adds no suffix.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, metadata.filename + extension);
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try {
				final OutputStream stream = resolver.openOutputStream(Objects.requireNonNull(uri));
				// Re-encoded at quality 100 in the format that the MIME type and name say.
				MediaStorage.compress(BitmapFactory.decodeFile(event.media().image().getAbsolutePath()),
						metadata, Objects.requireNonNull(stream));
				Objects.requireNonNull(stream).close();
			} catch (FileNotFoundException e) {
				// I/O failures are only logged; the inserted MediaStore row is left as it is.
				logger.e(e);
			} catch (IOException e) {
				logger.e(e);
			}
		} else {
			executeInBackgroundAfterPermission(new BackgroundJob() {
				@Override
				@WorkerThread
				public void doInBackground() {
					// Both flags are read from boolean resources when the job runs. meta decides
					// whether the metadata file moves along with the image, and scan decides
					// whether the media scanner is asked to index the exported image.
					final boolean meta = context.getResources().getBoolean(R.bool.universal_feature_media_export_meta);
					final boolean scan = context.getResources().getBoolean(R.bool.universal_feature_media_export_scan);
					final Media original = event.media();
					try {
						final Media exported = export(original, metadata, meta);
						// The event and the scan happen only after a successful export. An
						// IOException logs the error and skips both.
						Rtcc.instance().bus().post(new MediaExportEvent(exported, metadata));
						if (scan) {
							scanFiles(exported.image().getAbsolutePath());
						}
					} catch (IOException e) {
						logger.e(e);
					}
				}
			});
		}
	}

	/**
	 * The path may contain subfolders; it resolves against the shared public Pictures directory.
	 */
	@NonNull
	private static File relativeToPictures(final String path) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
	}

	/**
	 * A null MIME-type array lets the scanner infer the type from each file's extension.
	 * Completion is only logged.
	 */
	private void scanFiles(@NonNull final String... exported) {
		MediaScannerConnection.scanFile(context, exported, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(final String path, final Uri uri) {
				logger.d("onScanCompleted() called with: path = [" + path + "], uri = [" + uri + "]");
			}
		});
	}

	/**
	 * Exports the media still waiting in the export directory.
	 */
	public void check() {
		// Reads the pending list off the calling thread. An empty list returns before any
		// permission check, so nothing is requested when there is nothing to export.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				final List<Media> mediaList = Universal.media().exports();
				if (mediaList.isEmpty()) {
					return;
				}
				executeInBackgroundAfterPermission(new BackgroundJob() {
					@Override
					@WorkerThread
					public void doInBackground() {
						final boolean meta = context.getResources().getBoolean(R.bool.universal_feature_media_export_meta);
						final boolean scan = context.getResources().getBoolean(R.bool.universal_feature_media_export_scan);
						final List<String> exportedFiles = new ArrayList<>(mediaList.size());
						for (Media original : mediaList) {
							// Each file's metadata is read from its .meta JSON before export(),
							// because export may move or delete that file.
							final Metadata metadata = Metadata.fromJson(
									com.lanmezo.universal.internal.util.Utils.readFileAsString(original.metadata()));
							try {
								final Media exported = export(original, metadata, meta);
								Rtcc.instance().bus().post(new MediaExportEvent(exported, metadata));
								exportedFiles.add(exported.image().getAbsolutePath());
							} catch (IOException e) {
								logger.e(e);
							}
						}
						// A single scan covers every successful export, and it is skipped when
						// none succeeded.
						if (scan && !exportedFiles.isEmpty()) {
							scanFiles(exportedFiles.toArray(new String[0]));
						}
					}
				});
			}
		});
	}


	/**
	 * Overrides the export directory.
	 */
	public void overrideDirectory(@Nullable final File overrideRoot) {
		// Passing null restores the default resolution. The value affects only directory-mode
		// exports on the file-move path, not the MediaStore path.
		this.overrideRoot = overrideRoot;
	}

	/**
	 * runJob hands doInBackground to AsyncTask's default executor, which runs queued jobs one at a
	 * time in submission order.
	 */
	private static abstract class BackgroundJob {
		public static void runJob(BackgroundJob job) {
			job.execute();
		}

		private void execute() {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					doInBackground();
				}
			});
		}

		@WorkerThread
		public abstract void doInBackground();
	}
}
