/*
 * Retrofit endpoint that GETs a caller-supplied full URL and emits the parsed language list.
 */
package com.lanmezo.livetranslation.data

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface API
{
    @GET
    @Headers("Content-Type:application/json")
    fun fetchLanguage(@Url url: String): Single<LanguageListEntity>
}
