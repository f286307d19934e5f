/*
 * Moshi adapter that discards values in both directions. Reads consume the JSON value and always
 * give null, and writes always emit a null.
 */
package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Adapter of a {@link Transient} value: it is never read from JSON (skipped, giving null) and never
 * written (a null value, which the writer drops together with its name).
 */
public final class TransientJsonAdapter<T> extends JsonAdapter<T> {

    @Nullable
    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // skipValue consumes a whole nested object or array, so the reader stays aligned for the
        // fields that follow.
        reader.skipValue();
        return null;
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        // The value argument is ignored, so a non-null field is still written as null.
        writer.nullValue();
    }

    @Override
    public String toString() {
        return "JsonAdapter(Transient)";
    }
}
