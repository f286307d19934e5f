/*
 * Class-level annotation that marks an enum for the fallback enum adapter and carries a constant
 * name for it. Its factory, registered in the shared Moshi, claims only unqualified requests for
 * enum types that carry the annotation. It hands the enum class and the name to
 * FallbackEnumJsonAdapter.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.Set;

// Annotations

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FallbackEnum {

    // Attributes

    String name();

    // Json Adapter Factory

    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(@NonNull Type type, Set<? extends Annotation> annotations, @NonNull Moshi moshi) {
            // Qualified requests, such as fields marked with FallbackEnumField, are left to other
            // factories.
            if (!annotations.isEmpty()) {
                return null;
            }

            Class<?> classOfType = Types.getRawType(type);

            if (classOfType.isEnum()) {
                final FallbackEnum fallbackEnum = classOfType.getAnnotation(FallbackEnum.class);

                if (fallbackEnum == null) {
                    return null;
                }

                // nullSafe() makes a JSON null decode to null, and a null value write JSON null,
                // without reaching the wrapped adapter.
                return new FallbackEnumJsonAdapter(classOfType, fallbackEnum.name()).nullSafe();
            }

            return null;
        }
    };

}
