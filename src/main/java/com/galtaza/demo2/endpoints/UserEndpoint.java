/*
 * Retrofit interface for the user account: registration, sign-in and token refresh, profile reads,
 * updates and deletion, email and password changes and resets, login history, terms acceptance,
 * routers, feedback, marketing consent and settings. register, authenticate, refreshToken,
 * resendVerification and resetPassword take no access token. Every other method passes it as the
 * access_token query parameter. Each method returns a Retrofit Call for the caller to run, with
 * the payload wrapped in WrapperResponse.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.AcceptTncDTO;
import com.galtaza.demo2.models.AuthenticationDTO;
import com.galtaza.demo2.models.ChangeEmailDTO;
import com.galtaza.demo2.models.FeedbackDTO;
import com.galtaza.demo2.models.RegisterDTO;
import com.galtaza.demo2.models.ResetPasswordDTO;
import com.galtaza.demo2.models.UpdateMarketingConsentDTO;
import com.galtaza.demo2.models.UpdatePasswordDTO;
import com.galtaza.demo2.models.UpdateUserInfoDTO;
import com.galtaza.demo2.models.responses.AuthenticationToken;
import com.galtaza.demo2.models.responses.ChangeEmailResponse;
import com.galtaza.demo2.models.responses.LoginAccessInfo;
import com.galtaza.demo2.models.responses.RegisterResponse;
import com.galtaza.demo2.models.responses.ResendVerificationResponse;
import com.galtaza.demo2.models.responses.ResetPasswordResponse;
import com.galtaza.demo2.models.responses.RouterInfo;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.models.responses.TyAccountInfo;
import com.galtaza.demo2.models.responses.TyEmailData;
import com.galtaza.demo2.models.responses.UpdateMarketingConsentResponse;
import com.galtaza.demo2.models.responses.UpdatePasswordResponse;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserEndpoint {
    /**
     * Only the RegisterDTO body is sent; there is no token or query parameter.
     */
    @POST("users/register")
    Call<WrapperResponse<RegisterResponse>> register(@Body RegisterDTO registerDTO);

    @POST("users/authenticate")
    Call<WrapperResponse<AuthenticationToken>> authenticate(@Body AuthenticationDTO authenticationDTO);

    /**
     * The refresh token goes in the URL query, not the body. The reply uses the same
     * AuthenticationToken type that authenticate returns.
     */
    @POST("users/refresh_token")
    Call<WrapperResponse<AuthenticationToken>> refreshToken(@Query("refresh_token") String refreshToken);

    /**
     * Keyed by user name in the path and sent with no token.
     */
    @POST("users/{user_name}/resend_verification")
    Call<WrapperResponse<ResendVerificationResponse>> resendVerification(@Path("user_name") String userName);

    /**
     * Like every GET in this interface, it sends no-cache, so the profile is revalidated rather
     * than read from an HTTP cache.
     */
    @GET("users/me")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserInfo>> getUserInfo(@Query("access_token") String accessToken);

    /**
     * Sends UpdateUserInfoDTO in the body and gets back a UserInfo of the same type as
     * getUserInfo.
     */
    @PUT("users/me")
    Call<WrapperResponse<UserInfo>> updateUserInfo(@Query("access_token") String accessToken, @Body UpdateUserInfoDTO updateUserInfoDTO);

    /**
     * This DELETE needs both the token and a confirm_code query value. A null confirm_code is left
     * out of the URL by Retrofit.
     */
    @DELETE("users/me")
    Call<WrapperResponse<String>> deleteAccount(@Query("access_token") String accessToken, @Query("confirm_code") String confirmCode);

    /**
     * stoken: the two-factor verification code, as UserPluginController hands it on; the body holds
     * the current and the new email.
     */
    @PUT("users/me/email")
    Call<WrapperResponse<ChangeEmailResponse>> changeEmail(@Query("access_token") String accessToken, @Query("stoken") String stoken, @Body ChangeEmailDTO changeEmailDTO);

    /**
     * stoken: the two-factor verification code, null until the server asks for one (423).
     */
    @PUT("users/me/password")
    Call<WrapperResponse<UpdatePasswordResponse>> updatePassword(@Query("access_token") String accessToken, @Query("stoken") String stoken, @Body UpdatePasswordDTO updatePasswordDTO);

    /**
     * Takes an stoken but no access token; the rest of the reset data is in ResetPasswordDTO.
     */
    @PUT("users/reset_password")
    Call<WrapperResponse<ResetPasswordResponse>> resetPassword(@Query("stoken") String stoken, @Body ResetPasswordDTO resetPasswordDTO);

    @GET("users/me/login_history")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<LoginAccessInfo>>> getLoginAccessHistory(@Query("access_token") String accessToken);

    /**
     * The acceptance details go in the body. The reply has the same TncInfo type that
     * UtilsEndpoint.getTncInfo returns.
     */
    @POST("users/me/tandc")
    Call<WrapperResponse<TncInfo>> acceptTnc(@Query("access_token") String accessToken, @Body AcceptTncDTO acceptTncDTO);

    @GET("users/me/routers")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<RouterInfo>>> getRouterList(@Query("access_token") String accessToken);

    /**
     * Void means no payload is parsed, so only the call's success or failure reaches the caller.
     */
    @POST("users/me/feedback")
    Call<WrapperResponse<Void>> sendUserFeedback(@Query("access_token") String accessToken, @Body FeedbackDTO feedbackDTO);

    /**
     * page is a boxed Integer, so a null page, like a null key, is left out of the query by
     * Retrofit.
     */
    @GET("users/me/ty_emails")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<TyEmailData>>> getTyEmails(@Query("access_token") String accessToken, @Query("page") Integer page, @Query("key") String key);

    /**
     * The consent choice goes in UpdateMarketingConsentDTO, and the reply is an
     * UpdateMarketingConsentResponse.
     */
    @PUT("users/me/marketing_consent")
    Call<WrapperResponse<UpdateMarketingConsentResponse>> updateMarketingConsent(@Query("access_token") String accessToken, @Body UpdateMarketingConsentDTO updateMarketingConsentDTO);

    /**
     * Without the version suffix (ServiceGenerator.createServiceWithoutSuffix).
     */
    @POST("v2/users/me/ty_account")
    Call<WrapperResponse<TyAccountInfo>> createTyAccount(@Query("access_token") String accessToken);

    /**
     * Without the version suffix (ServiceGenerator.createServiceWithoutSuffix).
     */
    @PUT("v2/users/me/settings")
    Call<WrapperResponse<Void>> updateUserSettings(@Query("access_token") String accessToken, @Query("notify_availability_changed") boolean notifyAvailabilityChanged);
}
