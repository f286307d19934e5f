package com.lanmezo.getmedia.di;

import android.content.ContentResolver;

import com.lanmezo.getmedia.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * MediaScope binding; a single repository per component comes from the DoubleCheck wrapper, not
 * from this factory.
 */
@ScopeMetadata("com.lanmezo.getmedia.di.MediaScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class MediaModule_ProvideMediaRepositoryFactory implements Factory<MediaRepository> {
    private final MediaModule module;

    private final Provider<ContentResolver> contentResolverProvider;

    public MediaModule_ProvideMediaRepositoryFactory(MediaModule module,
                                                     Provider<ContentResolver> contentResolverProvider) {
        this.module = module;
        this.contentResolverProvider = contentResolverProvider;
    }

    @Override
    public MediaRepository get() {
        // Obtains the resolver through its provider, which in DaggerMediaComponent is the cached
        // one, so repository and resolver stay paired.
        return provideMediaRepository(module, contentResolverProvider.get());
    }

    public static MediaModule_ProvideMediaRepositoryFactory create(MediaModule module,
                                                                   Provider<ContentResolver> contentResolverProvider) {
        return new MediaModule_ProvideMediaRepositoryFactory(module, contentResolverProvider);
    }

    // Static path calling the module's provides method with an explicit resolver.
    public static MediaRepository provideMediaRepository(MediaModule instance,
                                                         ContentResolver contentResolver) {
        // A null from provideMediaRepository is turned into an exception here rather than reaching
        // mediaRepository() callers.
        return Preconditions.checkNotNullFromProvides(instance.provideMediaRepository(contentResolver));
    }
}
