/*
 * Supplies CodeScannerViewModel.Factory objects, each built from a CodeScannerRepository taken
 * from the stored provider at call time. get() delegates to newInstance, which a caller that
 * already holds a repository can use directly.
 */
package com.lanmezo.codescanner.presenter;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CodeScannerViewModel_Factory_Factory implements Factory<CodeScannerViewModel.Factory> {
  private final Provider<CodeScannerRepository> codeScannerRepositoryProvider;

  public CodeScannerViewModel_Factory_Factory(
          Provider<CodeScannerRepository> codeScannerRepositoryProvider) {
    this.codeScannerRepositoryProvider = codeScannerRepositoryProvider;
  }

  @Override
  public CodeScannerViewModel.Factory get() {
    // Nothing is cached: every call asks the provider for a repository and wraps it in a new
    // Factory.
    return newInstance(codeScannerRepositoryProvider.get());
  }

  public static CodeScannerViewModel_Factory_Factory create(
          Provider<CodeScannerRepository> codeScannerRepositoryProvider) {
    return new CodeScannerViewModel_Factory_Factory(codeScannerRepositoryProvider);
  }

  public static CodeScannerViewModel.Factory newInstance(CodeScannerRepository codeScannerRepository) {
    return new CodeScannerViewModel.Factory(codeScannerRepository);
  }
}
