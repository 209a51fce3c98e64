/*
 * Retrofit interface for the user's cloud plan and subscription plan: it reads each plan, updates
 * the cloud plan and starts a trial. All four methods take the access token as a query parameter,
 * and both GETs disable caching.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.SubscribeTrialDTO;
import com.galtaza.demo2.models.UpdateUserCloudPlanDTO;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.models.responses.UserSubPlanResponse;
import com.galtaza.demo2.models.responses.UserSubscribeTrialResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserSubPlanEndpoint {
    @GET("users/cloud_plan")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserCloudPlanResponse>> getUserCloudPlan(@Query("access_token") String accessToken);

    /**
     * The new plan goes in the body; Void means no payload is parsed from the reply.
     */
    @PUT("users/cloud_plan")
    Call<WrapperResponse<Void>> updateUserCloudPlan(@Query("access_token") String accessToken, @Body UpdateUserCloudPlanDTO updateUserCloudPlanDTO);

    @GET("users/sub_plan")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<UserSubPlanResponse>> getUserSubPlan(@Query("access_token") String accessToken);

    /**
     * The trial request goes in the SubscribeTrialDTO body, and the reply is a
     * UserSubscribeTrialResponse.
     */
    @POST("users/sub_plan/trial")
    Call<WrapperResponse<UserSubscribeTrialResponse>> subscribeTrial(@Query("access_token") String accessToken, @Body SubscribeTrialDTO subscribeTrialDTO);
}
