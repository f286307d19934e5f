package com.lanmezo.getmedia.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Scope metadata ties this binding to MediaScope; the caching itself comes from the DoubleCheck
 * wrapper in the component.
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
public final class MediaModule_GetContentResolverFactory implements Factory<ContentResolver> {
    private final MediaModule module;

    private final Provider<Context> contextProvider;

    public MediaModule_GetContentResolverFactory(MediaModule module,
                                                 Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentResolver get() {
        // The Context is pulled on every get(); when wrapped in DoubleCheck that happens only
        // once.
        return getContentResolver(module, contextProvider.get());
    }

    public static MediaModule_GetContentResolverFactory create(MediaModule module,
                                                               Provider<Context> contextProvider) {
        return new MediaModule_GetContentResolverFactory(module, contextProvider);
    }

    // Delegates to the module method and throws if it returns null, because a provides method may
    // not yield null.
    public static ContentResolver getContentResolver(MediaModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.getContentResolver(context));
    }
}
