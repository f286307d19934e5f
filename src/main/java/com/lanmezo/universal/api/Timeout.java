/*
 * Runtime method annotations that set per-call OkHttp timeouts, which TimeoutInterceptor reads
 * from the invoked method. Timeout sets any of connect, read and write in one unit, and -1 marks a
 * field as unset. Connect, Read and Write each set one timeout on its own and win over the
 * matching Timeout field.
 */
package com.lanmezo.universal.api;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Kept at runtime because TimeoutInterceptor reads it by reflection with getAnnotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Timeout {
    @NonNull
    TimeUnit unit();

    @IntRange(from = 0)
    int connect() default -1;

    @IntRange(from = 0)
    int read() default -1;

    @IntRange(from = 0)
    int write() default -1;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Connect {
        @NonNull
        TimeUnit unit();

        @IntRange(from = 0)
        int value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Read {
        @NonNull
        TimeUnit unit();

        @IntRange(from = 0)
        int value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Write {
        @NonNull
        TimeUnit unit();

        @IntRange(from = 0)
        int value();
    }
}
