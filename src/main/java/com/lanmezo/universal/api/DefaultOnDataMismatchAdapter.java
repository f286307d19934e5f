/*
 * Wraps another Moshi adapter for one exact type so that a value of the wrong shape decodes to a
 * fixed default instead of failing. newFactory registers it: the factory claims only the given
 * class and takes the next adapter in the chain as its delegate. Writing goes to that delegate
 * unchanged.
 */
package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

public final class DefaultOnDataMismatchAdapter<T> extends JsonAdapter<T> {

    private final JsonAdapter<T> delegate;
    private final T defaultValue;

    //------------------------------------------------------
    // Constructors
    //------------------------------------------------------

    private DefaultOnDataMismatchAdapter(JsonAdapter<T> delegate, T defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    //------------------------------------------------------
    // Public API
    //------------------------------------------------------

    @Nullable
    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // Reading the whole value as a tree first moves the reader past it, so a mismatch in the
        // delegate still leaves the stream at the next token.
        Object jsonValue = reader.readJsonValue();

        try {
            // Only JsonDataException becomes the default; any other exception from the delegate
            // still propagates.
            return delegate.fromJsonValue(jsonValue);

        } catch (JsonDataException ignored) {
            return defaultValue;
        }
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        delegate.toJson(writer, value);
    }

    public static <T> JsonAdapter.Factory newFactory(final Class<T> type, final T defaultValue) {
        return new JsonAdapter.Factory() {
            @Nullable
            @Override
            public JsonAdapter<?> create(Type requested, Set<? extends Annotation> annotations, Moshi moshi) {
                // Identity check: any Type that is not this very Class, such as a parameterized
                // type, is left to other factories.
                if (type != requested) return null;
                JsonAdapter<T> delegate = moshi.nextAdapter(this, type, annotations);
                return new DefaultOnDataMismatchAdapter<>(delegate, defaultValue);
            }
        };
    }

}
