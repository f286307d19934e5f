/*
 * Provides CodeScannerRepository by calling provideCodeResultRepository on a held
 * CodeScannerModule, using a Context taken from its provider. The factory keeps nothing between
 * calls, so each get() asks the module again, and any reuse depends on what wraps this factory. A
 * null from the module becomes a NullPointerException through
 * Preconditions.checkNotNullFromProvides.
 */
package com.lanmezo.codescanner.lib.repository.di;

import android.content.Context;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CodeScannerModule_ProvideCodeResultRepositoryFactory implements Factory<CodeScannerRepository> {
    private final CodeScannerModule module;

    private final Provider<Context> contextProvider;

    public CodeScannerModule_ProvideCodeResultRepositoryFactory(CodeScannerModule module,
                                                                Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CodeScannerRepository get() {
        // The context is read from its provider on every call instead of once at construction.
        return provideCodeResultRepository(module, contextProvider.get());
    }

    public static CodeScannerModule_ProvideCodeResultRepositoryFactory create(CodeScannerModule module,
                                                                              Provider<Context> contextProvider) {
        return new CodeScannerModule_ProvideCodeResultRepositoryFactory(module, contextProvider);
    }

    /**
     * Being static, this method lets a caller that already holds a module and a context build the
     * repository without a factory object.
     */
    public static CodeScannerRepository provideCodeResultRepository(CodeScannerModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideCodeResultRepository(context));
    }
}
