package com.lanmezo.filetransfer.upload;

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped: each get() yields a new FileUploadRepositoryImpl with whatever RemoteDatasource the
 * provider returns at that moment.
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
public final class FileUploadRepositoryImpl_Factory implements Factory<FileUploadRepositoryImpl> {
    private final Provider<RemoteDatasource> remoteDatasourceProvider;

    public FileUploadRepositoryImpl_Factory(Provider<RemoteDatasource> remoteDatasourceProvider) {
        this.remoteDatasourceProvider = remoteDatasourceProvider;
    }

    @Override
    public FileUploadRepositoryImpl get() {
        // Resolving lazily here lets this factory be built before its dependency graph is
        // complete.
        return newInstance(remoteDatasourceProvider.get());
    }

    public static FileUploadRepositoryImpl_Factory create(
            Provider<RemoteDatasource> remoteDatasourceProvider) {
        return new FileUploadRepositoryImpl_Factory(remoteDatasourceProvider);
    }

    // Static constructor call shared by get() and by callers holding a datasource already.
    public static FileUploadRepositoryImpl newInstance(RemoteDatasource remoteDatasource) {
        return new FileUploadRepositoryImpl(remoteDatasource);
    }
}
