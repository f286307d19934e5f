/*
 * Model types for a JSON document that has a data member and an included array. Wrapper carries
 * the decoded data and included entries. Linkage is an id and type pair that can be built from an
 * Included entry and then checked against other entries with matches or is. Included is the
 * interface entries implement, with a shared UNKNOWN entry.
 */
package com.lanmezo.universal.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public final class JsonApi {

    private JsonApi() {
    }

    @NonNull
    public static <T> Wrapper<T> wrap(T instance) {
        return new Wrapper<>(instance);
    }

    public static class Wrapper<T> {

        @Json(name = "data")
        private final T data;

        @Json(name = "included")
        private Included[] included;

        private Wrapper(T data) {
            this.data = data;
        }

        /**
         * Lets callers unwrap a nullable response without a null check of their own.
         */
        @Nullable
        public static <T> T unwrap(@Nullable Wrapper<T> wrapper) {
            return wrapper == null ? null : wrapper.unwrap();
        }

        @Nullable
        public T unwrap() {
            return data;
        }

        @Nullable
        public Included[] included() {
            return included;
        }
    }

    public static class Linkage {

        @Json(name = "id")
        @Nullable
        private final String id;

        @Json(name = "type")
        @Nullable
        private final String type;

        public Linkage(@Nullable String id, @Nullable String type) {
            this.id     = id;
            this.type   = type;
        }

        @Nullable
        public static Linkage of(@Nullable Included included) {
            // Delegates to of(String, String), so an entry whose id or type is empty also yields
            // null.
            return included == null ? null : of(included.id(), included.type());
        }

        @NonNull
        @Override
        public String toString() {
            return "Linkage{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Nullable
        public static Linkage of(@Nullable String id, @Nullable String type) {
            // TextUtils.isEmpty treats null and "" alike, so a Linkage built here always has both
            // parts non-empty.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) return null;
            else return new Linkage(id, type);
        }

        @Nullable
        public String id() {
            return id;
        }

        public boolean is(@NonNull String type) {
            // Calls equals on the argument, so a Linkage whose own type is null returns false
            // instead of throwing.
            return type.equals(this.type);
        }

        public boolean matches(@NonNull Included included) {
            // TextUtils.equals handles nulls, so two null ids count as equal here.
            return TextUtils.equals(included.id(), id)
                    && TextUtils.equals(included.type(), type);
        }

        @Nullable
        public String type() {
            return type;
        }
    }

    public interface Included {

        /**
         * Same key name as the type field's JSON name in Linkage.
         */
        String LABEL = "type";

        Included UNKNOWN = new Included() {
            @Override
            @NonNull
            public String id() {
                return "";
            }

            @Override
            @NonNull
            public String type() {
                return "unknown";
            }
        };

        @NonNull
        String id();

        @NonNull
        String type();
    }
}
