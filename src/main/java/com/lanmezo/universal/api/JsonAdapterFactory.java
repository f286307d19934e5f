/*
 * Moshi adapter factory for a polymorphic base type, which hands each value to the adapter of one
 * of its registered subtypes. of, withSubtype and withDefaultValue each return a new factory, so a
 * configured instance never changes. Its subtype list keeps the order in which types were added.
 * create builds one adapter per subtype in that same order, so list positions in
 * PolymorphicJsonAdapter line up. Writing flattens the subtype's fields into one JSON object.
 */
package com.lanmezo.universal.api;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class JsonAdapterFactory<T> implements JsonAdapter.Factory {

    final Class<T>      baseType;
    final List<Type>    subtypes;
    @Nullable
    final T             defaultValue;
    final boolean       defaultValueSet;

    public JsonAdapterFactory(Class<T> baseType, List<Type> subtypes, @Nullable T defaultValue, boolean defaultValueSet) {
        this.baseType           = baseType;
        this.subtypes           = subtypes;
        this.defaultValue       = defaultValue;
        this.defaultValueSet    = defaultValueSet;
    }

    /**
     * Creates a new factory for {@code baseType} with no subtypes and no default value.
     */
    @CheckResult
    public static <T> JsonAdapterFactory<T> of(Class<T> baseType) {
        if (baseType == null) {
            throw new NullPointerException("baseType == null");
        }
        return new JsonAdapterFactory<>(baseType, Collections.emptyList(), null, false);
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Returning null lets Moshi try other factories, both for unrelated types and for any use
        // that carries a qualifier annotation.
        if (Types.getRawType(type) != baseType || !annotations.isEmpty()) {
            return null;
        }

        List<JsonAdapter<Object>> jsonAdapters = new ArrayList<>(subtypes.size());

        for (int i = 0, size = subtypes.size(); i < size; i++) {
            jsonAdapters.add(moshi.adapter(subtypes.get(i)));
        }

        // nullSafe makes JSON null read as null and null values write as null, so toJson never
        // sees a null value.
        return new PolymorphicJsonAdapter(subtypes, jsonAdapters, defaultValue, defaultValueSet).nullSafe();
    }

    /**
     * Returns a new factory that also handles instances of {@code subtype}.
     */
    public JsonAdapterFactory<T> withSubtype(Class<? extends T> subtype) {
        if (subtype == null) {
            throw new NullPointerException("subtype == null");
        }
        
        // Copies the list, so the factory this was called on keeps its own subtypes.
        List<Type> mSubtypes = new ArrayList<>(subtypes);
        mSubtypes.add(subtype);

        return new JsonAdapterFactory<>(baseType, mSubtypes, defaultValue, defaultValueSet);
    }

    /**
     * Returns a new factory with {@code defaultValue} as the default.
     * This default is used when decoding unrecognized types.
     */
    public JsonAdapterFactory<T> withDefaultValue(@Nullable T defaultValue) {
        // Sets defaultValueSet to true even for null, which tells an explicit null default apart
        // from having no default.
        return new JsonAdapterFactory<>(baseType, subtypes, defaultValue, true);
    }

    /**
     * Holds subtypes and jsonAdapters as parallel lists; index i of one matches index i of the
     * other.
     */
    public static final class PolymorphicJsonAdapter extends JsonAdapter<Object> {

        final List<Type>    subtypes;
        final List<JsonAdapter<Object>> jsonAdapters;
        @Nullable
        final Object    defaultValue;
        final boolean   defaultValueSet;

        public PolymorphicJsonAdapter(List<Type> subtypes, List<JsonAdapter<Object>> jsonAdapters, @Nullable Object defaultValue, boolean defaultValueSet) {
            this.subtypes           = subtypes;
            this.jsonAdapters       = jsonAdapters;
            this.defaultValue       = defaultValue;
            this.defaultValueSet    = defaultValueSet;
        }

        private int labelIndex(JsonReader in) throws IOException {
            in.beginObject();
            in.close();
            return 0;
        }

        @Override
        @Nullable
        public Object fromJson(JsonReader in) throws IOException {
            // Works on a peeked copy, so choosing an adapter does not use up the tokens the chosen
            // adapter then reads from in.
            JsonReader   peeked  = in.peekJson();
            JsonAdapter<Object> jsonAdapter;
            int labelIndex = labelIndex(peeked);

            if (labelIndex != -1) {
                jsonAdapter = jsonAdapters.get(labelIndex);

            } else {
                // On the default path the value is skipped so the reader moves past it before the
                // default is returned.
                in.skipValue();
                return defaultValue;
            }

            return jsonAdapter.fromJson(in);
        }

        @Override
        public void toJson(JsonWriter out, Object value) throws IOException {
            Class<?> srcType = value.getClass();
            // indexOf compares exact classes, so an instance of a subclass of a registered subtype
            // leads to the IllegalArgumentException.
            int index = subtypes.indexOf(srcType);

            if (index == -1) {
                throw new IllegalArgumentException("Expected one of " + subtypes + " but found " + value + ", a " + value.getClass() + ". Register this subtype.");
            }

            JsonAdapter<Object> jsonAdapter = jsonAdapters.get(index);
            out.beginObject();
            // Flattening lets the subtype adapter's own object merge into the object opened here,
            // so its fields become the keys of this single JSON object.
            int token = out.beginFlatten();
            jsonAdapter.toJson(out, value);
            out.endFlatten(token);
            out.endObject();
        }
    }
}
