/*
 * The factory wraps the adapter that the field would otherwise get. It strips this qualifier, asks
 * Moshi for the adapter of the remaining qualifiers and intercepts only JSON nulls on read.
 * Writing passes straight through.
 */
package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * A JSON null read into a field with this qualifier gives the type's default value (0, false, or
 * null for objects) instead of failing.
 */
@Documented
@JsonQualifier
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FallbackOnNull {

    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Nullable
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            // nextAnnotations returns null when FallbackOnNull is absent, so the factory declines
            // and Moshi tries other factories. Otherwise the set no longer holds this qualifier,
            // so the lookup below does not come back into this factory.
            Set<? extends Annotation> nextAnnotations = Types.nextAnnotations(annotations, FallbackOnNull.class);

            if (nextAnnotations == null) {
                return null;
            }

            final JsonAdapter<Object> delegate = moshi.adapter(type, nextAnnotations);
            // Computed once per created adapter. For example, an int field gets 0 and a
            // List<String> field gets null.
            final Object defaultValue = defaultValue(Types.getRawType(type));

            return new JsonAdapter<Object>() {
                @Override
                public Object fromJson(JsonReader reader) throws IOException {
                    // The null token must be consumed before returning; otherwise the reader stays
                    // positioned on it.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                        return defaultValue;
                    }
                    return delegate.fromJson(reader);
                }

                @Override
                public void toJson(JsonWriter writer, Object value) throws IOException {
                    delegate.toJson(writer, value);
                }

                @Override
                public String toString() {
                    return delegate + ".fallbackOnNull(" + defaultValue + ")";
                }
            };
        }

        // Returns a boxed zero for numeric and char primitives and false for boolean. Every other
        // type gets null, boxed wrappers included, because Integer.class is not int.class.
        @Nullable
        private Object defaultValue(Class<?> rawType) {
            if (rawType == int.class) return 0;
            if (rawType == long.class) return 0L;
            if (rawType == short.class) return (short) 0;
            if (rawType == byte.class) return (byte) 0;
            if (rawType == double.class) return 0d;
            if (rawType == float.class) return 0f;
            if (rawType == char.class) return '\0';
            if (rawType == boolean.class) return false;
            return null;
        }
    };
}
