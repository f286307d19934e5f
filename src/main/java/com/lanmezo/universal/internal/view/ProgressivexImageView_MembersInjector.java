/*
 * Dagger members injector for ProgressivexImageView: it keeps one provider per injected field and,
 * in injectMembers, fetches a value from each and writes it straight into the view's
 * package-visible fields, in the order annotations wrapper, annotations container, capabilities
 * repository. The container binding is chosen by the @Named("advancedAnnotationsContainer")
 * qualifier, so only a ViewGroup bound under that name matches it.
 */
package com.lanmezo.universal.internal.view;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Named;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
public final class ProgressivexImageView_MembersInjector implements MembersInjector<ProgressivexImageView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  /**
   * The argument order is wrapper, container, repository, which differs from the field order in
   * the view, so providers must be passed in exactly this order.
   */
  public ProgressivexImageView_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<ProgressivexImageView> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    // Each call builds a new injector around the given providers.
    return new ProgressivexImageView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(ProgressivexImageView instance) {
    // Each get() is a separate request to its provider; whether it yields a new or shared instance
    // depends on the binding's scope.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(ProgressivexImageView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  /**
   * The qualifier repeated here ties this setter to the named container binding.
   */
  @Named("advancedAnnotationsContainer")
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(ProgressivexImageView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  /**
   * Sets the repository that loadBitmap, loadUri and stop use to start and stop screen share.
   */
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(ProgressivexImageView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
