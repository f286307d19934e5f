/*
 * Declares the agent backend's HTTP endpoints as a Retrofit service interface, plus a helper for
 * reading error bodies. Most calls send and receive JSON:API documents wrapped in JsonApi.Wrapper,
 * so whatever converter the Retrofit instance has for that wrapper does the encoding and decoding.
 * Requests authenticate in one of three ways: the v2 calls pass a Bearer object in
 * X-Authorization-Token, the v3 agent and recording calls pass a raw string in Authorization, and
 * the token-issuing and token-deleting calls send no auth header at all. Error.from decodes a
 * failed Response's body with the same Retrofit converters.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.agent.pushnotification.UpdatePushNotificationRequest;
import com.lanmezo.universal.agent.recording.RecordingV3Request;
import com.lanmezo.universal.agent.recording.RecordingV3Response;
import com.lanmezo.universal.agent.registration.AccessTokensRequest;
import com.lanmezo.universal.agent.registration.AccessTokensResponse;
import com.lanmezo.universal.agent.registration.NewRegistrationRequest;
import com.lanmezo.universal.agent.registration.NewRegistrationResponse;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.api.Headers.Authorization.Bearer;
import com.lanmezo.universal.api.JsonApi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AgentApi {

  /**
   * Both media-type headers are fixed per method, so a caller cannot override them per call; each
   * call with a body repeats the pair.
   */
  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v2/prospects")
  Call<JsonApi.Wrapper<Lead>> createProspect(@Body @NonNull JsonApi.Wrapper<Lead> lead);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v2/authorization-tokens")
  Call<JsonApi.Wrapper<OldRegistration>> createAuthorizationToken(@Body @NonNull JsonApi.Wrapper<OldRegistration> registration);

  /**
   * Unlike the v2 authorization-token call above it, the request and response here are different
   * types: a NewRegistrationRequest goes out and a NewRegistrationResponse comes back.
   */
  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v3/refreshTokens")
  Call<JsonApi.Wrapper<NewRegistrationResponse>> createSession(@Body @NonNull JsonApi.Wrapper<NewRegistrationRequest> registration);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v2/temporary-tokens")
  Call<JsonApi.Wrapper<TemporaryToken>> createTemporaryToken(@Body @NonNull JsonApi.Wrapper<TemporaryToken> temporaryToken);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v3/accessTokens")
  Call<JsonApi.Wrapper<AccessTokensResponse>> refreshToken(@Body @NonNull JsonApi.Wrapper<AccessTokensRequest> accessToken);

  /**
   * The include list asks the server to embed the related resources in the same response, so the
   * returned Identity wrapper carries them all from a single request. A name dropped from this
   * list means its relationship arrives without an included object.
   */
  @Headers("Accept: application/vnd.api+json")
  @GET("v2/identity?include=provider,consent,usecases,guest-product,guest-language,guest-location,guest-product.usecase,pincode,pincode.usecase,pincode.case-report,provider.customizations,usecases.customizations,ar-overlay-models,integrations")
  Call<JsonApi.Wrapper<Identity>> refresh(@Header("X-Authorization-Token") Bearer authorization);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @PATCH("v2/identity")
  Call<JsonApi.Wrapper<Identity>> updateIdentity(@Header("X-Authorization-Token") Bearer authorization, @Body @NonNull JsonApi.Wrapper<Identity> identity);

  /**
   * The Authorization value is sent exactly as given, so the caller must supply the complete
   * header, scheme included. Void means only the status code is read.
   */
  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @PATCH("v3/agents/me")
  Call<Void> updatePushNotificationToken(@Header("Authorization") String bearer,@Body @NonNull UpdatePushNotificationRequest request);

  /**
   * Same resource as refresh, but only consent is included, which makes this a lighter call when
   * nothing else is needed.
   */
  @Headers("Accept: application/vnd.api+json")
  @GET("v2/identity?include=consent")
  Call<JsonApi.Wrapper<Identity>> getConsent(@Header("X-Authorization-Token") Bearer authorization);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v2/pincodes")
  Call<JsonApi.Wrapper<Pincode>> createPincode(@Header("X-Authorization-Token") Bearer authorization, @Body @NonNull JsonApi.Wrapper<Pincode> pincode);

  @Headers("Accept: application/vnd.api+json")
  @GET("v2/pincodes/{id}?include=usecase,case-report")
  Call<JsonApi.Wrapper<Pincode>> getPincode(@Header("X-Authorization-Token") Bearer authorization, @Path("id") String pincodeId);

  /**
   * A resend is a PATCH on an existing pincode, addressed by the id in the path and carrying a
   * body.
   */
  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @PATCH("v2/pincodes/{id}")
  Call<JsonApi.Wrapper<Pincode>> resendPincode(@Header("X-Authorization-Token") Bearer authorization, @Path("id") String pincodeId, @Body @NonNull JsonApi.Wrapper<Pincode> pincode);

  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @PATCH("v2/temporary-tokens/{id}")
  Call<JsonApi.Wrapper<TemporaryToken>> resendTemporaryToken(@Path("id") String temporaryTokenId, @Body @NonNull JsonApi.Wrapper<TemporaryToken> temporaryToken);

  @Headers("Accept: application/vnd.api+json")
  @GET("v2/usecases")
  Call<JsonApi.Wrapper<Usecase[]>> getUsecases(@Header("X-Authorization-Token") Bearer authorization);

  @Headers("Accept: application/vnd.api+json")
  @GET("v2/usecases/{id}")
  Call<JsonApi.Wrapper<Usecase>> getUsecase(@Header("X-Authorization-Token") Bearer authorization, @Path("id") String usecaseId);

  /**
   * No authorization header is sent, so the id in the path is the only thing that identifies the
   * token to delete. deleteNewToken below works the same way for the v3 tokens.
   */
  @Headers("Accept: application/vnd.api+json")
  @DELETE("v2/authorization-tokens/{id}")
  Call<Void> deleteAuthorizationToken(@Path("id") String authorizationTokenId);

  @Headers("Accept: application/vnd.api+json")
  @DELETE("v3/refreshTokens/{refreshTokensId}")
  Call<Void> deleteNewToken(@Path("refreshTokensId") String refreshTokenId);

  @Headers("Accept: application/vnd.api+json")
  @DELETE("v2/pincodes/{id}")
  Call<Void> deletePincode(@Header("X-Authorization-Token") Bearer authorization, @Path("id") String pincodeId);

  @Headers("Accept: application/vnd.api+json")
  @POST("v2/test")
  Call<Void> createNotificationTest(@Header("X-Authorization-Token") Bearer authorization);

  /**
   * Request and response here are plain types, not JsonApi.Wrapper, even though the JSON:API
   * content type is declared.
   */
  @Headers({"Accept: application/vnd.api+json", "Content-Type: application/vnd.api+json; charset=UTF-8"})
  @POST("v3/recordingSessions")
  Call<RecordingV3Response> startRecording(@Header("Authorization") String authorization, @Body @NonNull RecordingV3Request recordingRequest);

  /**
   * Declares 10-second connect, read and write values twice: once through the three nested
   * annotations and once through the combined annotation.
   */
  @Timeout.Connect(unit = TimeUnit.SECONDS, value = 10)
  @Timeout.Read(unit = TimeUnit.SECONDS, value = 10)
  @Timeout.Write(unit = TimeUnit.SECONDS, value = 10)
  @Timeout(connect = 10, read = 10, unit = TimeUnit.SECONDS, write = 10)
  @GET("timeout")
  Call<Void> timeout();

  class Error {

    /**
     * T is inferred at the call site, so jsonWrapper must describe the real error-body type; a
     * mismatch surfaces later as a ClassCastException where the result is used. Returns null when
     * there is no error body or when conversion throws.
     */
    public static <T> T from(Retrofit retrofit, Response<?> response, Type jsonWrapper) {
      // The empty annotation array means no qualifier annotations take part in choosing the
      // converter.
      final Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(jsonWrapper, new Annotation[0]);
      try {
        final ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
          return null;
        } else {
          return converter.convert(errorBody);
        }
      } catch (IOException e) {
        // The IOException is printed and then falls through to null, so a caller cannot tell a
        // parse failure from a missing body.
        e.printStackTrace();
      }
      return null;
    }
  }
}
