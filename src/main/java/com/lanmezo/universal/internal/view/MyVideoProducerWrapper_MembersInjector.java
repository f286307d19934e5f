/*
 * Dagger members injector for MyVideoProducerWrapper: it holds a provider of
 * AdvancedAnnotationsWrapper and, on each injectMembers call, fetches one instance and writes it
 * into the view's package-visible field.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class MyVideoProducerWrapper_MembersInjector implements MembersInjector<MyVideoProducerWrapper> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  public MyVideoProducerWrapper_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
  }

  /**
   * Factory used in place of the constructor; each call builds a new injector around the given
   * provider.
   */
  public static MembersInjector<MyVideoProducerWrapper> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider) {
    return new MyVideoProducerWrapper_MembersInjector(advancedAnnotationsWrapperProvider);
  }

  @Override
  public void injectMembers(MyVideoProducerWrapper instance) {
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerWrapper.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoProducerWrapper instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    // A direct field write, possible because the field is package-private and this class shares
    // its package.
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }
}
