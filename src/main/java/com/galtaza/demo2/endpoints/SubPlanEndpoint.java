/*
 * Two read-only calls fetch cloud_plans and sub_plans, each authenticated only by the access token
 * query parameter and returning an unexecuted Call.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.responses.CloudPlansResponse;
import com.galtaza.demo2.models.responses.SubPlan;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SubPlanEndpoint {

    @GET("cloud_plans")
    Call<WrapperResponse<CloudPlansResponse>> getCloudPlans(@Query("access_token") String access_token);

    @GET("sub_plans")
    Call<WrapperResponse<List<SubPlan>>> getSubPlans(@Query("access_token") String access_token);
}
