/*
 * Carries a saved Media together with its Metadata to event subscribers; MediaExporter's handler
 * uses it to export media saved in local storage.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

/**
 * Sent after a media has been saved.
 */
public class MediaSavedEvent {
	@NonNull
	private final Media media;
	@NonNull
	private final Metadata metadata;

	public MediaSavedEvent(@NonNull final Media media,
	                       @NonNull final Metadata metadata) {
		this.media = media;
		this.metadata = metadata;
	}

	@NonNull
	public Media media() {
		return media;
	}

	@NonNull
	public Metadata metadata() {
		return metadata;
	}
}
