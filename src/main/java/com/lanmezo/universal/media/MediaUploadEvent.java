/*
 * Reports one stage of a media upload to subscribers: the media, its metadata (which may be null),
 * and a Status saying whether the upload is running, cancelled, succeeded, failed or rescheduled.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Triggered when a media is being uploaded
 */
@SuppressWarnings("unused")
public class MediaUploadEvent {
	@NonNull
	private final Media media;
	@Nullable
	private final Metadata metadata;
	@NonNull
	private final Status status;

	public MediaUploadEvent(@NonNull final Media media,
	                        @Nullable final Metadata metadata,
	                        @NonNull final Status status) {
		this.media = media;
		this.metadata = metadata;
		this.status = status;
	}

	@NonNull
	public Media media() {
		return media;
	}

	@Nullable
	public Metadata metadata() {
		return metadata;
	}

	@NonNull
	public Status status() {
		return status;
	}

	public enum Status {
		UPLOADING,
		CANCELLED,
		SUCCESS,
		FAILURE,
		RESCHEDULED,
	}
}
