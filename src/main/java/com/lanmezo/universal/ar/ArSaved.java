/*
 * Serializable result of an AR save. The factories keep the fields paired, so success always
 * carries the given id and failure always has a null id.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

@Keep
public final class ArSaved {

    @Json(name="success") private final boolean saved;
    @Json(name="id") @Nullable private final String id;

    private ArSaved(boolean saved, @Nullable String id) {
        this.saved = saved;
        this.id = id;
    }

    public static ArSaved failure() { return new ArSaved(false, null); }

    public static ArSaved success(@NonNull String id) { return new ArSaved(true, id); }
}
