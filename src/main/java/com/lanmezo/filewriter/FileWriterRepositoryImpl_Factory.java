package com.lanmezo.filewriter;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped: every get() creates a new FileWriterRepositoryImpl around the Context the provider
 * returns.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class FileWriterRepositoryImpl_Factory implements Factory<FileWriterRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public FileWriterRepositoryImpl_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FileWriterRepositoryImpl get() {
        // The Context is fetched per call, so a provider that changes its result changes later
        // instances.
        return newInstance(contextProvider.get());
    }

    public static FileWriterRepositoryImpl_Factory create(Provider<Context> contextProvider) {
        return new FileWriterRepositoryImpl_Factory(contextProvider);
    }

    // Direct construction path used by get().
    public static FileWriterRepositoryImpl newInstance(Context context) {
        return new FileWriterRepositoryImpl(context);
    }
}
