/*
 * Retrofit declarations that send case reports by HTTP PATCH to the case-reports resource with the
 * given id, each returning a Call with no response body. The user endpoint authenticates with a
 * bearer header. The two external overloads share one path and a token-reference header; one takes
 * a CaseReport for the configured converter, the other a prebuilt RequestBody.
 */
package com.lanmezo.universal.internal.report;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.Headers;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface CaseReportApi {

    @PATCH("v1.7/user/case-reports/{id}")
    Call<Void> patch(
            @Header("X-Authorization-Token") Headers.Authorization.Bearer bearer,
            @Path("id") String id,
            @Body @NonNull CaseReport data);

    @PATCH("v1.7/external/case-reports/{id}")
    Call<Void> patchExternal(
            @Header("X-Authorization") Headers.Authorization.TokenReference tokenReference,
            @Path("id") String id,
            @Body @NonNull CaseReport data);

    /**
     * Overload for bodies that are already encoded, which Retrofit sends without conversion.
     */
    @PATCH("v1.7/external/case-reports/{id}")
    Call<Void> patchExternal(
            @Header("X-Authorization") Headers.Authorization.TokenReference tokenReference,
            @Path("id") String id,
            @Body @NonNull RequestBody data);
}
