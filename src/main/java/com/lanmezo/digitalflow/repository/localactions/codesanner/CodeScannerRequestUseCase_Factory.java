/*
 * Supplies CodeScannerRequestUseCase objects through Dagger's Factory interface. The use case's
 * constructor takes no arguments, so the factory has no fields, and one shared factory instance
 * serves every caller.
 */
package com.lanmezo.digitalflow.repository.localactions.codesanner;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CodeScannerRequestUseCase_Factory implements Factory<CodeScannerRequestUseCase> {
  @Override
  public CodeScannerRequestUseCase get() {
    // The factory is shared, but each call still constructs a new use case.
    return newInstance();
  }

  public static CodeScannerRequestUseCase_Factory create() {
    // Hands back the holder's singleton instead of allocating a factory; Java creates it on first
    // access to InstanceHolder.
    return InstanceHolder.getInstance();
  }

  public static CodeScannerRequestUseCase newInstance() {
    return new CodeScannerRequestUseCase();
  }

  public static final class InstanceHolder {
    private static final CodeScannerRequestUseCase_Factory INSTANCE = new CodeScannerRequestUseCase_Factory();

    private InstanceHolder() {}

    public static CodeScannerRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
