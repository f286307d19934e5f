/*
 * Shares one Moshi instance, configured with the Transient and FallbackEnum adapter factories, for
 * converting model classes to and from JSON.
 */
package com.lanmezo.universal.model;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.FallbackEnum;
import com.lanmezo.universal.api.Transient;
import com.squareup.moshi.JsonAdapter;

public final class Moshi {
    private static final com.squareup.moshi.Moshi MOSHI = new com.squareup.moshi.Moshi.Builder()
            .add(Transient.ADAPTER_FACTORY)
            .add(FallbackEnum.ADAPTER_FACTORY)
            .build();

    @CheckResult
    public static <T> JsonAdapter<T> adapter(Class<T> type) {
        return MOSHI.adapter(type);
    }

    @CheckResult
    @Nullable
    public static <T> T fromJson(Class<T> type, String json) {
        // Any failure, such as malformed JSON or a type mismatch, is printed and turned into null,
        // so a null result cannot be told apart from a JSON null.
        try {
            return MOSHI.adapter(type).fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @CheckResult
    public static <T> String toJson(Class<T> type, @Nullable T instance) {
        return MOSHI.adapter(type).toJson(instance);
    }
}
