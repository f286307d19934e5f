/*
 * Immutable event carrying a Media pair and its Metadata; the metadata may be null, so readers
 * must check for it.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MediaExportEvent {

    @NonNull
    private final Media media;

    @Nullable
    private final Metadata metadata;

    public MediaExportEvent(@NonNull Media media, @Nullable Metadata metadata) {
        this.media = media;
        this.metadata = metadata;
    }

    @NonNull
    public Media media() {
        return media;
    }

    @Nullable
    public Metadata metadata() {
        return metadata;
    }
}
