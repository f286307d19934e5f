/*
 * Fills CodeScannerFragment's viewModelFactory field with a value from a provider when
 * injectMembers runs. Injection has to happen before the fragment reads that field, or the
 * fragment sees null. Each injection takes a new value from the provider.
 */
package com.lanmezo.codescanner.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class CodeScannerFragment_MembersInjector implements MembersInjector<CodeScannerFragment> {
    private final Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider;

    public CodeScannerFragment_MembersInjector(
            Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<CodeScannerFragment> create(
            Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider) {
        return new CodeScannerFragment_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(CodeScannerFragment instance) {
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    @InjectedFieldSignature("com.lanmezo.codescanner.presenter.CodeScannerFragment.viewModelFactory")
    public static void injectViewModelFactory(CodeScannerFragment instance,
                                              CodeScannerViewModel.Factory viewModelFactory) {
        // The field is written directly, so viewModelFactory must stay non-private and visible
        // from this package.
        instance.viewModelFactory = viewModelFactory;
    }
}
