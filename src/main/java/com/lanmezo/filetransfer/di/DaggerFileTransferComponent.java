/*
 * Assembles the file-transfer object graph from a RepositoryModule and a parent LanmeZoComponent,
 * then hands out upload and download repositories. The Builder collects both inputs, build()
 * creates the component, and initialize() chains one provider per dependency. Each repository
 * pulls a remote data source, which in turn pulls a network handler built from the parent's
 * Context and an API built on an OkHttpClient. DoubleCheck memoises every link except the Context,
 * so within one component instance both repositories share one data source, client and handler,
 * and nothing is built until a repository is first requested.
 */
package com.lanmezo.filetransfer.di;

import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.filetransfer.datasource.remote.NetworkHandler;
import com.lanmezo.filetransfer.datasource.remote.RemoteApi;
import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;
import com.lanmezo.filetransfer.download.FileDownloadRepository;
import com.lanmezo.filetransfer.upload.FileUploadRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
public final class DaggerFileTransferComponent {
  private DaggerFileTransferComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private RepositoryModule repositoryModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // A null module is rejected here with NullPointerException instead of at build(); calling
      // this again replaces the earlier module.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    /**
     * A missing RepositoryModule is replaced by a default instance, but a missing
     * LanmeZoComponent makes checkBuilderRequirement throw IllegalStateException, so it must be
     * supplied first.
     */
    public FileTransferComponent build() {
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new FileTransferComponentImpl(repositoryModule, lanmeZoComponent);
    }
  }

  public static final class FileTransferComponentImpl implements FileTransferComponent {
    private final FileTransferComponentImpl fileTransferComponentImpl = this;

    private Provider<NetworkHandler> provideNetworkHandlerProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<RemoteApi> provideUploadMediaApiProvider;

    private Provider<Context> contextProvider;

    private Provider<RemoteDatasource> provideMediaRemoteDataSourceProvider;

    private Provider<FileUploadRepository> provideFileUploadResultRepositoryProvider;

    private Provider<FileDownloadRepository> provideFileDownloadResultRepositoryProvider;

    private FileTransferComponentImpl(RepositoryModule repositoryModuleParam,
        LanmeZoComponent lanmeZoComponentParam) {
      initialize(repositoryModuleParam, lanmeZoComponentParam);
    }

    /**
     * Each factory captures the provider field as it stands when the factory is created, so the
     * assignments must run from leaves to roots. Moving a line above the provider it uses would
     * hand null to that factory and fail with NullPointerException on the first get().
     */
    private void initialize(final RepositoryModule repositoryModuleParam,
        final LanmeZoComponent lanmeZoComponentParam) {
      // Not wrapped in DoubleCheck, so lanmeZoComponent.context() is called again on every
      // request.
      this.contextProvider = new ContextProvider(lanmeZoComponentParam);
      this.provideNetworkHandlerProvider = DoubleCheck.provider(RepositoryModule_ProvideNetworkHandlerFactory.create(repositoryModuleParam, contextProvider));
      this.provideOkHttpClientProvider = DoubleCheck.provider(RepositoryModule_ProvideOkHttpClientFactory.create(repositoryModuleParam));
      this.provideUploadMediaApiProvider = DoubleCheck.provider(RepositoryModule_ProvideUploadMediaApiFactory.create(repositoryModuleParam, provideOkHttpClientProvider));
      this.provideMediaRemoteDataSourceProvider = DoubleCheck.provider(RepositoryModule_ProvideMediaRemoteDataSourceFactory.create(repositoryModuleParam, provideNetworkHandlerProvider, provideUploadMediaApiProvider));
      // Both repositories receive the same memoised data source provider. Requesting the upload
      // repository first builds RemoteDatasource, NetworkHandler and OkHttpClient and calls
      // lanmeZoComponent.context() once; a later download request reuses that cached data source
      // without calling context() again.
      this.provideFileUploadResultRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideFileUploadResultRepositoryFactory.create(repositoryModuleParam, provideMediaRemoteDataSourceProvider));
      this.provideFileDownloadResultRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideFileDownloadResultRepositoryFactory.create(repositoryModuleParam, provideMediaRemoteDataSourceProvider));
    }

    @Override
    public FileUploadRepository fileUploadRepository() {
      // Returns the same repository on every call for this component; a second build() produces a
      // separate graph with its own instances.
      return provideFileUploadResultRepositoryProvider.get();
    }

    @Override
    public FileDownloadRepository fileDownloadRepository() {
      return provideFileDownloadResultRepositoryProvider.get();
    }

    public static final class ContextProvider implements Provider<Context> {
      private final LanmeZoComponent lanmeZoComponent;

      public ContextProvider(LanmeZoComponent lanmeZoComponent) {
        this.lanmeZoComponent = lanmeZoComponent;
      }

      @Override
      public Context get() {
        // Throws NullPointerException if the parent's context() returns null, so a missing Context
        // shows up here and not inside the network handler.
        return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
      }
    }
  }
}
