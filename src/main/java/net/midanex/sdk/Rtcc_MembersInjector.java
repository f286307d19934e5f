/*
 * Fills the analyticsRepository field of an Rtcc instance: injectMembers asks the stored provider
 * for a value on each call and passes it to the static injectAnalyticsRepository, which writes the
 * field directly.
 */
package net.midanex.sdk;

import com.lanmezo.analytics.AnalyticsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Rtcc_MembersInjector implements MembersInjector<Rtcc> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public Rtcc_MembersInjector(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  public static MembersInjector<Rtcc> create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new Rtcc_MembersInjector(analyticsRepositoryProvider);
  }

  @Override
  public void injectMembers(Rtcc instance) {
    // Provider.get() runs on every injection, so whether instances share one repository depends on
    // how the provider is scoped.
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  @InjectedFieldSignature("net.midanex.sdk.Rtcc.analyticsRepository")
  public static void injectAnalyticsRepository(Rtcc instance,
      AnalyticsRepository analyticsRepository) {
    // This class writes the field from outside Rtcc, so that field cannot be private.
    instance.analyticsRepository = analyticsRepository;
  }
}
