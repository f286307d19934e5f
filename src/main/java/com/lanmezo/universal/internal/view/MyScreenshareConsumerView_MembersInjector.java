/*
 * Dagger members injector for MyScreenshareConsumerView's capabilitiesRepository field.
 * injectMembers takes a value from the provider on each call and passes it to the static
 * injectCapabilitiesRepository, which writes the package-private field directly.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MyScreenshareConsumerView_MembersInjector implements MembersInjector<MyScreenshareConsumerView> {
    private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

    public MyScreenshareConsumerView_MembersInjector(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
        this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    }

    public static MembersInjector<MyScreenshareConsumerView> create(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
        return new MyScreenshareConsumerView_MembersInjector(capabilitiesRepositoryProvider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(MyScreenshareConsumerView myScreenshareConsumerView) {
        // get() is called on every injection, so whether views share one repository depends on how
        // the provider is bound.
        injectCapabilitiesRepository(myScreenshareConsumerView, this.capabilitiesRepositoryProvider.get());
    }

    @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareConsumerView.capabilitiesRepository")
    public static void injectCapabilitiesRepository(MyScreenshareConsumerView instance, CapabilitiesRepository capabilitiesRepository) {
        instance.capabilitiesRepository = capabilitiesRepository;
    }
}
