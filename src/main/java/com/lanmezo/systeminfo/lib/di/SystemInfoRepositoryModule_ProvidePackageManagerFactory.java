/*
 * Produces a PackageManager by giving a Context to
 * SystemInfoRepositoryModule.providePackageManager. The factory pairs a fixed module instance with
 * a Context Provider. On each get, it resolves the Context again and forwards both values to the
 * static method. There, checkNotNullFromProvides throws if the module returns null.
 */
package com.lanmezo.systeminfo.lib.di;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SystemInfoRepositoryModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final SystemInfoRepositoryModule module;

  // The Context is resolved anew on each get call. The module, by contrast, is one concrete object
  // held for the factory's lifetime.
  private final Provider<Context> contextProvider;

  public SystemInfoRepositoryModule_ProvidePackageManagerFactory(SystemInfoRepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    return providePackageManager(module, contextProvider.get());
  }

  public static SystemInfoRepositoryModule_ProvidePackageManagerFactory create(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider) {
    return new SystemInfoRepositoryModule_ProvidePackageManagerFactory(module, contextProvider);
  }

  public static PackageManager providePackageManager(SystemInfoRepositoryModule instance,
      Context context) {
    // The module's result passes through checkNotNullFromProvides, so a null PackageManager fails
    // here and is never handed to whatever depends on it.
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(context));
  }
}
