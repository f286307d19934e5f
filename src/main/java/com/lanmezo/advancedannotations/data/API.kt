package com.lanmezo.advancedannotations.data

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

/**
 * Define and return Retrofit API methods for advanced annotations parameters.
 */
interface API {
    /**
     * Call API and return settings JSON.
     *
     * @param url URL to the advanced annotations parameters.
     *
     * @return settings [AnnotationSettingsEntity]
     *
     */
    @Headers("Content-Type:application/json")
    @GET
    fun fetchSettings(@Url url: String): Single<AnnotationSettingsEntity>
}
