package com.lanmezo.getmedia.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.getmedia.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerMediaComponent {
    private DaggerMediaComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private MediaModule mediaModule;

        private LanmeZoComponent lanmeZoComponent;

        private Builder() {
        }

        /**
         * Null is rejected here, so a module can only be absent by never calling this setter.
         */
        public Builder mediaModule(MediaModule mediaModule) {
            this.mediaModule = Preconditions.checkNotNull(mediaModule);
            return this;
        }

        public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
            this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
            return this;
        }

        /**
         * The module is optional and defaults to a fresh MediaModule, but the LanmeZoComponent
         * is mandatory; build() throws if it was never set.
         */
        public MediaComponent build() {
            if(this.mediaModule == null) {
                this.mediaModule = new MediaModule();
            }
            Preconditions.checkBuilderRequirement(this.lanmeZoComponent, LanmeZoComponent.class);
            return new MediaComponentImpl(mediaModule, lanmeZoComponent);
        }
    }

    /**
     * Holds the media graph; the content resolver and repository are cached once per component
     * instance.
     */
    public static final class MediaComponentImpl implements MediaComponent {
        private final MediaComponentImpl mediaComponentImpl = this;

        private Provider<Context> contextProvider;

        private Provider<ContentResolver> getContentResolverProvider;

        private Provider<MediaRepository> provideMediaRepositoryProvider;

        private MediaComponentImpl(MediaModule mediaModuleParam,
                LanmeZoComponent lanmeZoComponentParam) {

            initialize(mediaModuleParam, lanmeZoComponentParam);
        }

        /**
         * Order matters: each provider is built from the one assigned before it, so reordering
         * would pass null into a factory.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final MediaModule mediaModuleParam,
                final LanmeZoComponent lanmeZoComponentParam) {
            this.contextProvider = new ContextProvider(lanmeZoComponentParam);
            // DoubleCheck caches the first resolver, so the Context is read only once for this
            // component.
            this.getContentResolverProvider = DoubleCheck.provider(MediaModule_GetContentResolverFactory.create(mediaModuleParam, contextProvider));
            // Also cached, so mediaRepository() returns the same instance on every call.
            this.provideMediaRepositoryProvider = DoubleCheck.provider(MediaModule_ProvideMediaRepositoryFactory.create(mediaModuleParam, getContentResolverProvider));
        }

        @Override
        public MediaRepository mediaRepository() {
            return provideMediaRepositoryProvider.get();
        }

        /**
         * Bridges the parent component's Context into this graph.
         */
        public static final class ContextProvider implements Provider<Context> {
            private final LanmeZoComponent lanmeZoComponent;

            public ContextProvider(LanmeZoComponent lanmeZoComponent) {
                this.lanmeZoComponent = lanmeZoComponent;
            }

            @Override
            public Context get() {
                // Fails fast if the parent component returns null instead of letting null flow
                // into the resolver factory.
                return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
            }
        }
    }
}
