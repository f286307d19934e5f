package com.lanmezo.filetransfer.download;

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped factory: every get() builds a new FileDownloadRepositoryImpl and asks the provider for
 * a fresh RemoteDatasource, so no instance is shared unless the binding is wrapped in a caching
 * provider.
 */
@ScopeMetadata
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
public final class FileDownloadRepositoryImpl_Factory implements Factory<FileDownloadRepositoryImpl> {
    private final Provider<RemoteDatasource> remoteDatasourceProvider;

    public FileDownloadRepositoryImpl_Factory(Provider<RemoteDatasource> remoteDatasourceProvider) {
        this.remoteDatasourceProvider = remoteDatasourceProvider;
    }

    @Override
    public FileDownloadRepositoryImpl get() {
        // The datasource is resolved on each call, not at construction, so the provider's own
        // scoping decides reuse.
        return newInstance(remoteDatasourceProvider.get());
    }

    public static FileDownloadRepositoryImpl_Factory create(
            Provider<RemoteDatasource> remoteDatasourceProvider) {
        return new FileDownloadRepositoryImpl_Factory(remoteDatasourceProvider);
    }

    // Static entry point used by get(), passes the datasource straight to the constructor.
    public static FileDownloadRepositoryImpl newInstance(RemoteDatasource remoteDatasource) {
        return new FileDownloadRepositoryImpl(remoteDatasource);
    }
}
