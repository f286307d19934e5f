/*
 * Wires the file transfer network stack for Dagger. An OkHttp client with header logging feeds a
 * Retrofit RemoteApi. That API and a NetworkHandler build the RemoteDatasource that both
 * repositories use. Every provider is scoped, so a component holds a single instance of each.
 */
package com.lanmezo.filetransfer.di

import android.content.Context

import com.lanmezo.filetransfer.datasource.remote.NetworkHandler
import com.lanmezo.filetransfer.datasource.remote.RemoteApi
import com.lanmezo.filetransfer.datasource.remote.RemoteDataSourceImpl
import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource
import com.lanmezo.filetransfer.download.FileDownloadRepository
import com.lanmezo.filetransfer.download.FileDownloadRepositoryImpl
import com.lanmezo.filetransfer.upload.FileUploadRepository
import com.lanmezo.filetransfer.upload.FileUploadRepositoryImpl

import dagger.Module
import dagger.Provides

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal class RepositoryModule {
    @FileTransferResultScope
    @Provides
    fun provideFileDownloadResultRepository(
        remoteDatasource: RemoteDatasource
    ): FileDownloadRepository = FileDownloadRepositoryImpl(remoteDatasource)

    @FileTransferResultScope
    @Provides
    fun provideFileUploadResultRepository(
        remoteDatasource: RemoteDatasource
    ): FileUploadRepository = FileUploadRepositoryImpl(remoteDatasource)

    /**
     * Both repository providers receive this same scoped data source, so downloads and uploads
     * share one network handler and one API instance.
     */
    @FileTransferResultScope
    @Provides
    fun provideMediaRemoteDataSource(
        networkHandler: NetworkHandler,
        remoteApi: RemoteApi
    ): RemoteDatasource = RemoteDataSourceImpl(
        networkHandler = networkHandler,
        remoteApi = remoteApi
    )

    /**
     * The Context comes from the LanmeZoComponent dependency, because this module provides none
     * itself.
     */
    @FileTransferResultScope
    @Provides
    fun provideNetworkHandler(context: Context) = NetworkHandler(context)

    /**
     * The logging interceptor records request and response headers on every call, with the
     * authorization value hidden.
     */
    @FileTransferResultScope
    @Provides
    fun provideOkHttpClient() =
        OkHttpClient.Builder()
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.HEADERS
                    redactHeader("Authorization")
                }
            )
            .build()

    /**
     * Every RemoteApi endpoint resolves against this base URL, and JSON bodies are converted with
     * Gson. The client passed in carries the header logging interceptor.
     */
    @FileTransferResultScope
    @Provides
    fun provideUploadMediaApi(okHttpClient: OkHttpClient): RemoteApi =
        Retrofit
            .Builder()
            .baseUrl("https://www.vendor.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(RemoteApi::class.java)
}
