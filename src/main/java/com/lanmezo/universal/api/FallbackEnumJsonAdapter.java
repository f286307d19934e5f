/*
 * Moshi adapter for enums that have a fallback constant. The constructor resolves that constant by
 * name, and every read, write and toString call is forwarded to a FallbackEnumFieldJsonAdapter
 * built from it.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Reads an enum annotated with {@link FallbackEnum} by its JSON names; an unknown string gives the
 * constant named by the annotation.
 */
public final class FallbackEnumJsonAdapter<T extends Enum<T>> extends JsonAdapter<T> {

    @NonNull
    private final FallbackEnumFieldJsonAdapter<T> delegate;

    public FallbackEnumJsonAdapter(@NonNull Class<T> enumType, @NonNull String fallbackName) {
        // An unknown fallback name throws IllegalArgumentException while the adapter is built.
        delegate = new FallbackEnumFieldJsonAdapter<>(enumType, Enum.valueOf(enumType, fallbackName));
    }

    @Override
    @Nullable
    public T fromJson(@NonNull JsonReader reader) throws IOException {
        // Name matching and the fallback choice happen entirely in the delegate; this class adds
        // no handling of its own.
        return delegate.fromJson(reader);
    }

    @Override
    public void toJson(@NonNull JsonWriter writer, @Nullable T value) throws IOException {
        delegate.toJson(writer, value);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
