/*
 * Assembles the capabilities graph. A Builder collects the parent LanmeZoComponent, and build()
 * creates CapabilitiesComponentImpl, which wires a Context provider backed by that parent,
 * together with the RtccDatasourceImpl factory, into the repository factory. The repository
 * provider is wrapped in DoubleCheck, so getCapabilitiesRepository returns the same repository on
 * every call of one component. lanmeZoComponent must be set before build(), or build() throws.
 */
package com.lanmezo.capabilities.di;

import android.content.Context;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasourceImpl_Factory;
import com.lanmezo.core.di.LanmeZoComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerCapabilitiesComponent {
    private DaggerCapabilitiesComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder requires a LanmeZoComponent; build() fails fast if it was never set.
     */
    public static final class Builder {
        private LanmeZoComponent lanmeZoComponent;

        private Builder() {
        }

        public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
            // Passing null throws at once, so the builder never holds a null parent.
            this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
            return this;
        }

        public CapabilitiesComponent build() {
            // Throws IllegalStateException naming LanmeZoComponent if the setter was never called.
            Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
            return new CapabilitiesComponentImpl(lanmeZoComponent);
        }
    }

    public static final class CapabilitiesComponentImpl implements CapabilitiesComponent {
        private final CapabilitiesComponentImpl capabilitiesComponentImpl = this;

        private Provider<Context> contextProvider;

        private Provider<CapabilitiesRepository> provideCapabilitiesRepositories$capabilities_releaseProvider;

        private CapabilitiesComponentImpl(LanmeZoComponent lanmeZoComponentParam) {
            initialize(lanmeZoComponentParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final LanmeZoComponent lanmeZoComponentParam) {
            this.contextProvider = new ContextProvider(lanmeZoComponentParam);
            // DoubleCheck keeps the first repository built and synchronises its creation, which
            // gives one repository per component. The raw Provider cast lets the
            // RtccDatasourceImpl factory stand where a Provider of RtccDatasource is expected.
            this.provideCapabilitiesRepositories$capabilities_releaseProvider = DoubleCheck.provider(CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory.create(contextProvider, (Provider) RtccDatasourceImpl_Factory.create()));
        }

        @Override
        public CapabilitiesRepository getCapabilitiesRepository() {
            return provideCapabilitiesRepositories$capabilities_releaseProvider.get();
        }

        public static final class ContextProvider implements Provider<Context> {
            private final LanmeZoComponent lanmeZoComponent;

            public ContextProvider(LanmeZoComponent lanmeZoComponent) {
                this.lanmeZoComponent = lanmeZoComponent;
            }

            @Override
            public Context get() {
                // The parent's context is fetched on each call, and a null context throws before
                // it can reach the repository.
                return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
            }
        }
    }
}
