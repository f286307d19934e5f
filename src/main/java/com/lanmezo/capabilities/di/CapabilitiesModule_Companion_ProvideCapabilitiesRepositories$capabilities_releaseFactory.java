/*
 * Builds a CapabilitiesRepository from a Context and an RtccDatasource by passing both to the
 * companion provider method of CapabilitiesModule. get() pulls one value from each stored provider
 * and forwards them to the static provides method. That method turns a null result into an
 * exception through Preconditions.checkNotNullFromProvides. The scope metadata names
 * CapabilitiesScope, but the factory itself caches nothing, so any single instance depends on the
 * wrapper the component puts around it.
 */
package com.lanmezo.capabilities.di;

import android.content.Context;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.capabilities.di.CapabilitiesScope")
@QualifierMetadata
@DaggerGenerated
public final class CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory implements Factory<CapabilitiesRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<RtccDatasource> rtccDatasourceProvider;

    public CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory(
            Provider<Context> contextProvider, Provider<RtccDatasource> rtccDatasourceProvider) {
        this.contextProvider = contextProvider;
        this.rtccDatasourceProvider = rtccDatasourceProvider;
    }

    @Override
    public CapabilitiesRepository get() {
        // Both providers are queried on every call, context first and then datasource, so an
        // unscoped datasource provider hands back a new datasource each time.
        return provideCapabilitiesRepositories$capabilities_release(contextProvider.get(), rtccDatasourceProvider.get());
    }

    public static CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory create(
            Provider<Context> contextProvider, Provider<RtccDatasource> rtccDatasourceProvider) {
        return new CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory(contextProvider, rtccDatasourceProvider);
    }

    public static CapabilitiesRepository provideCapabilitiesRepositories$capabilities_release(
            Context context, RtccDatasource rtccDatasource) {
        // A null from the module method throws NullPointerException here rather than entering the
        // graph.
        return Preconditions.checkNotNullFromProvides(CapabilitiesModule.Companion.provideCapabilitiesRepositories$lanmezo(context, rtccDatasource));
    }
}
