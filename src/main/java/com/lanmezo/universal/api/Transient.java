/*
 * Moshi qualifier annotation for fields or methods, plus a factory that picks TransientJsonAdapter
 * for any type marked with it.
 */
package com.lanmezo.universal.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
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

@Documented
@JsonQualifier
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            // nextAnnotations returns null unless Transient is among the annotations, so unmarked
            // types fall through to other factories.
            Set<? extends Annotation> nextAnnotations = Types.nextAnnotations(annotations, Transient.class);

            if (nextAnnotations == null) {
                return null;
            }

            // A new adapter is made for every matching request, whatever the declared type.
            return new TransientJsonAdapter<>();
        }
    };
}
