/*
 * Retrofit interface for registering this app with the server's push service, the do-not-disturb
 * schedule and push status, and two-factor authentication devices, codes and keys. Each method
 * returns a Retrofit Call that the caller must execute. Its body is parsed into a WrapperResponse
 * around the typed payload, or around Void when none is expected. Every method sends the access
 * token as a query parameter.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.RegisterDeviceDTO;
import com.galtaza.demo2.models.UpdateDoNotDisturbScheduleDTO;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.models.responses.UserAppInfo;
import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.models.responses.UserUnregisterApp;
import com.galtaza.demo2.models.responses.UserUpdatePnsStatus;
import com.galtaza.demo2.models.responses.VerifyOtpResponse;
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

/**
 * The methods whose paths start with "v2/" are used without the version suffix
 * (ServiceGenerator.createServiceWithoutSuffix).
 */
public interface UserAppEndPoint {
    /**
     * The no-cache header asks HTTP caches to revalidate instead of serving a stored response.
     * Each GET in this interface carries the same header.
     */
    @GET("users/apps/{app_name}")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserAppRegisteredInfo>> getUserRegisteredAppInfo(@Path("app_name") String appName, @Query("access_token") String accessToken);

    /**
     * The registration details travel in the request body; only the token is in the URL.
     */
    @POST("users/apps")
    Call<WrapperResponse<UserAppInfo>> sendAppRegisterPushServiceInfo(@Body RegisterDeviceDTO registerDeviceDTO, @Query("access_token") String accessToken);

    /**
     * Identified by user id and app code, both substituted into the path.
     */
    @DELETE("users/{user_id}/apps/{app_code}")
    Call<WrapperResponse<UserUnregisterApp>> unregisterPushService(@Path("user_id") String userId, @Path("app_code") String applicationCode, @Query("access_token") String accessToken);

    /**
     * Keyed by user name, unlike unregisterPushService, which takes a user id. The schedule goes
     * in the body.
     */
    @PUT("users/{user_name}/dnd_schedule")
    Call<WrapperResponse<Void>> updateDoNotDisturbSchedule(@Path("user_name") String userName, @Query("access_token") String accessToken, @Body UpdateDoNotDisturbScheduleDTO updateDoNotDisturbScheduleDTO);

    /**
     * The new status is sent as the pns_status query string, and the reply is parsed as
     * UserUpdatePnsStatus.
     */
    @PUT("users/{user_name}/apps/{app_code}/pns")
    Call<WrapperResponse<UserUpdatePnsStatus>> updatePnsStatus(@Path("user_name") String userName, @Path("app_code") String applicationCode, @Query("pns_status") String pnsStatus, @Query("access_token") String accessToken);

    @GET("v2/users/apps")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<UserAppRegisteredInfo>>> getUserRegisteredDevices(@Query("access_token") String accessToken);

    /**
     * Every argument is a query parameter, so this POST sends no request body.
     */
    @POST("v2/users/two_factor/verify")
    Call<WrapperResponse<VerifyOtpResponse>> verifyOtp(@Query("access_token") String accessToken, @Query("client_id") String clientId, @Query("pin_code") String pinCode, @Query("update_mode") String updateMode);

    /**
     * The device id is an int that Retrofit formats into the path.
     */
    @DELETE("v2/users/two_factor/devices/{device_id}")
    Call<WrapperResponse<String>> removeTwoFactorAuthDevice(@Path("device_id") int deviceId, @Query("access_token") String accessToken);

    @DELETE("v2/users/two_factor/devices")
    Call<WrapperResponse<String>> removeAllTwoFactorAuthDevices(@Query("access_token") String accessToken);

    @GET("v2/users/two_factor/devices")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<List<TwoFactorAuthDevice>>> getTwoFactorAuthDevices(@Query("access_token") String accessToken);

    /**
     * Retrofit leaves a null query value out of the URL. A caller can therefore pass null for
     * pin_code or recovery_code, and that key is not sent.
     */
    @PUT("v2/users/two_factor/disable")
    Call<WrapperResponse<String>> disableTwoFactorAuth(@Query("access_token") String accessToken, @Query("mode") String mode, @Query("pin_code") String pinCode, @Query("recovery_code") String recoveryCode);

    @GET("v2/users/two_factor/key_uri")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<KeyUriData>> getKeyUri(@Query("access_token") String accessToken);
}
