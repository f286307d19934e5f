/*
 * Adapts DigitalFlowLibModule.provideContentResolver to the Dagger Factory interface. The instance
 * form pairs a module with a Context Provider, and its get() reads a new Context on each call. The
 * static provideContentResolver lets callers such as DaggerDigitalFlowLibComponent pass a Context
 * directly. Both paths end in checkNotNullFromProvides, which throws if the module returns null.
 */
package com.lanmezo.digitalflow.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DigitalFlowLibModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
    private final DigitalFlowLibModule module;

    private final Provider<Context> contextProvider;

    public DigitalFlowLibModule_ProvideContentResolverFactory(DigitalFlowLibModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentResolver get() {
        // Queries the Provider on every get(), so the result is derived from whatever Context it
        // returns at that moment.
        return provideContentResolver(module, contextProvider.get());
    }

    /**
     * Static equivalent of the constructor; both store the same two references.
     */
    public static DigitalFlowLibModule_ProvideContentResolverFactory create(
            DigitalFlowLibModule module, Provider<Context> contextProvider) {
        return new DigitalFlowLibModule_ProvideContentResolverFactory(module, contextProvider);
    }

    public static ContentResolver provideContentResolver(DigitalFlowLibModule instance,
            Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(context));
    }
}
