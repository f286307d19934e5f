/*
 * Decodes and encodes an enum by its JSON names and returns a configured default instead of
 * failing when the input is not one of them. The constructor precomputes each constant's name into
 * arrays indexed by ordinal, honoring @Json(name) on the constant. fromJson matches input against
 * those names, and toJson looks the name up by ordinal.
 */
package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class FallbackEnumFieldJsonAdapter<T extends Enum<T>> extends JsonAdapter<T> {

    // Attributes

    final Class<T> enumType;

    final T[] constants;

    final String[] nameStrings;

    final JsonReader.Options options;

    @Nullable
    final T defaultValue;

    // Constructors

    public FallbackEnumFieldJsonAdapter(Class<T> enumType, @Nullable T defaultValue) {
        this.enumType = enumType;
        this.defaultValue = defaultValue;

        try {
            // getEnumConstants returns constants in declaration order, which is ordinal order, so
            // nameStrings[value.ordinal()] in toJson finds the matching name.
            constants = enumType.getEnumConstants();
            nameStrings = new String[constants.length];

            for (int i = 0; i < constants.length; i++) {
                T constant = constants[i];

                Json annotation = enumType.getField(constant.name()).getAnnotation(Json.class);

                String name = annotation != null ? annotation.name() : constant.name();

                nameStrings[i] = name;
            }

            options = JsonReader.Options.of(nameStrings);

        } catch (NoSuchFieldException e) {
            // Every enum constant is a field of the same name, so this lookup is not expected to
            // fail.
            throw new AssertionError(e);
        }
    }

    // JsonAdapter Implementation

    @Override
    @Nullable
    public T fromJson(JsonReader reader) throws IOException {
        // selectString consumes nothing and returns -1 both for a string not in the list and for a
        // non-string token such as null or a number. skipValue then drops that token, so e.g.
        // "unknown" or null yields defaultValue.
        int index = reader.selectString(options);

        if (index != -1) {
            return constants[index];
        }
        else {
            reader.skipValue();

            return defaultValue;
        }
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        writer.value(value == null ? null : nameStrings[value.ordinal()]);
    }

    @Override
    public String toString() {
        return "JsonAdapter(" + enumType.getName() + ")" + ".defaultValue( " + defaultValue + ")";
    }

}
