/*
 * Field-level JSON qualifier that gives an enum field its own fallback constant, named by value(),
 * or null when value() equals NULL. The shared Moshi's factory responds only to enum types whose
 * annotation set contains this qualifier. It builds a FallbackEnumFieldJsonAdapter holding the
 * resolved default.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// Annotations

@Retention(RetentionPolicy.RUNTIME)
@JsonQualifier
public @interface FallbackEnumField {

    // Attributes

    String value();

    // Constants

    String NULL = "";

    // Json Adapter Factory

    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Nullable
        @Override
        public JsonAdapter<?> create(@NonNull Type type, @NonNull Set<? extends Annotation> annotations, @NonNull Moshi moshi) {
            Class<?> rawType = Types.getRawType(type);
            if (!rawType.isEnum()) {
                return null;
            }

            // An enum requested without qualifiers is left to other factories, such as the one in
            // FallbackEnum.
            if (annotations.isEmpty()) {
                return null;
            }

            String name = null;
            Set<? extends Annotation> actualAnnotations = null;
            // Only the first FallbackEnumField in the set is used; if none is present,
            // actualAnnotations stays null and the factory declines.
            for (Annotation annotation : annotations) {
                if (annotation instanceof FallbackEnumField) {
                    actualAnnotations = new LinkedHashSet<>(annotations);
                    actualAnnotations.remove(annotation);
                    actualAnnotations = Collections.unmodifiableSet(actualAnnotations);

                    FallbackEnumField fallbackEnumField = (FallbackEnumField) annotation;
                    name = fallbackEnumField.value();

                    break;
                }
            }

            if (actualAnnotations == null) {
                return null;
            }

            // Enum.valueOf throws IllegalArgumentException when the name is not a constant of the
            // enum, so a misspelled fallback fails when the adapter is created, not when JSON is
            // read.
            Enum defaultValue = !FallbackEnumField.NULL.equals(name) ? Enum.valueOf((Class<Enum>) rawType, name) : null;

            return new FallbackEnumFieldJsonAdapter(rawType, defaultValue);
        }

    };

}
