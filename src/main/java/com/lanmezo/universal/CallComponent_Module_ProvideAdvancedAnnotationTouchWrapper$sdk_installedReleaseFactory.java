/*
 * Produces an AdvancedAnnotationsWrapper from an AdvancedAnnotationsAPI and a Config, through
 * CallComponent.Module.provideAdvancedAnnotationTouchWrapper$lanmezo. Both inputs come from
 * Providers resolved on every get: the API first, then the Config. They are forwarded with the
 * stored module to the static method, which raises an exception if the module returns null. The
 * metadata marks the binding as CallScope and gives it no qualifier.
 */
package com.lanmezo.universal;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.universal.model.Config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.universal.CallScope")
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
public final class CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory implements Factory<AdvancedAnnotationsWrapper> {
  private final CallComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  // The Config type comes from com.lanmezo.universal.model. The module receives it as its second
  // argument, after the API.
  private final Provider<Config> sessionConfigProvider;

  public CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory(
      CallComponent.Module module, Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<Config> sessionConfigProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
    this.sessionConfigProvider = sessionConfigProvider;
  }

  @Override
  public AdvancedAnnotationsWrapper get() {
    // Both Providers are asked anew on each call. The module therefore gets whatever API and
    // Config those Providers return at that moment.
    return provideAdvancedAnnotationTouchWrapper$sdk_installedRelease(module, advancedAnnotationsAPIProvider.get(), sessionConfigProvider.get());
  }

  public static CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory create(
      CallComponent.Module module, Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<Config> sessionConfigProvider) {
    return new CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory(module, advancedAnnotationsAPIProvider, sessionConfigProvider);
  }

  // This method can be called with values already resolved, bypassing both Providers. The argument
  // order matches the module method.
  public static AdvancedAnnotationsWrapper provideAdvancedAnnotationTouchWrapper$sdk_installedRelease(
      CallComponent.Module instance, AdvancedAnnotationsAPI advancedAnnotationsAPI,
      Config sessionConfig) {
    // Delegates to the module's provideAdvancedAnnotationTouchWrapper$lanmezo. A null result
    // becomes a NullPointerException from checkNotNullFromProvides and never reaches anything that
    // depends on the wrapper.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationTouchWrapper$lanmezo(advancedAnnotationsAPI, sessionConfig));
  }
}
