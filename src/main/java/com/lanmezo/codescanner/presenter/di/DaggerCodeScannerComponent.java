/*
 * Wires the dependencies of CodeScannerFragment. The Builder collects a CodeScannerModule and the
 * parent LanmeZoComponent, build() turns them into a CodeScannerComponentImpl, and inject() then
 * sets the fragment's view-model factory. Each inject call builds a new factory and repository and
 * reads the Context from the parent component at that moment, so nothing is cached between
 * injections.
 */
package com.lanmezo.codescanner.presenter.di;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;
import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule;
import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule_ProvideCodeResultRepositoryFactory;
import com.lanmezo.codescanner.presenter.CodeScannerFragment;
import com.lanmezo.codescanner.presenter.CodeScannerFragment_MembersInjector;
import com.lanmezo.codescanner.presenter.CodeScannerViewModel;
import com.lanmezo.core.di.LanmeZoComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Component that injects CodeScannerFragment, building its view-model factory from a
 * CodeScannerModule and the parent LanmeZoComponent.
 */
@DaggerGenerated
public final class DaggerCodeScannerComponent {
  private DaggerCodeScannerComponent() {
  }

  /**
   * builder() is the entry point; lanmeZoComponent(...) has to be called on it before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CodeScannerModule codeScannerModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder codeScannerModule(CodeScannerModule codeScannerModule) {
      // A null module fails here at once instead of at build().
      this.codeScannerModule = Preconditions.checkNotNull(codeScannerModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    /**
     * The module is optional and defaults to a new instance, but the LanmeZoComponent is
     * required and build throws if it was never set.
     */
    public CodeScannerComponent build() {
      if (codeScannerModule == null) {
        this.codeScannerModule = new CodeScannerModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new CodeScannerComponentImpl(codeScannerModule, lanmeZoComponent);
    }
  }

  public static final class CodeScannerComponentImpl implements CodeScannerComponent {
    private final CodeScannerModule codeScannerModule;

    private final LanmeZoComponent lanmeZoComponent;

    private final CodeScannerComponentImpl codeScannerComponentImpl = this;

    private CodeScannerComponentImpl(CodeScannerModule codeScannerModule,
        LanmeZoComponent lanmeZoComponentParam) {
      this.codeScannerModule = codeScannerModule;
      this.lanmeZoComponent = lanmeZoComponentParam;
    }

    /**
     * Builds a new repository on every call. checkNotNullFromComponent throws if the parent
     * component hands back a null Context.
     */
    private CodeScannerRepository codeScannerRepository() {
      return CodeScannerModule_ProvideCodeResultRepositoryFactory.provideCodeResultRepository(codeScannerModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
    }

    private CodeScannerViewModel.Factory codeScannerViewModelFactory() {
      // Each call yields a separate factory backed by its own repository.
      return new CodeScannerViewModel.Factory(codeScannerRepository());
    }

    private CodeScannerFragment injectCodeScannerFragment(CodeScannerFragment instance) {
      // Overwrites the fragment's viewModelFactory through the members injector, so the fragment
      // must be injected before it reads that field.
      CodeScannerFragment_MembersInjector.injectViewModelFactory(instance, codeScannerViewModelFactory());
      return instance;
    }

    @Override
    public void inject(CodeScannerFragment ctx) {
      injectCodeScannerFragment(ctx);
    }
  }
}
