/*
 * Fetches cloud plans and subscription plans, sending the access token read from ServiceGenerator
 * on each call. Each request is queued asynchronously, and its result goes to a listener typed on
 * CloudPlansResponse or on a list of SubPlan. If the inherited service is null, nothing is sent
 * and no listener is called.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.SubPlanEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.CloudPlansResponse;
import com.galtaza.demo2.models.responses.SubPlan;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

import retrofit2.Call;

public class SubPlanManager extends BaseManager<SubPlanEndpoint> {
    public SubPlanManager(InvalidTokenHandler invalidTokenHandler) {
        super(SubPlanEndpoint.class, invalidTokenHandler);
    }

    
    public void getCloudPlans(OnGetCloudPlansListener callback) {
        if (getService() != null) {
            // The token is read here on every call, so a token refreshed between calls is picked
            // up.
            Call<WrapperResponse<CloudPlansResponse>> call = getService().getCloudPlans(ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<CloudPlansResponse>(callback));
        }
    }

    public void getSubPlans(OnGetSubPlansListener callback) {
        if (getService() != null) {
            // This is independent of getCloudPlans. Calling both issues two requests, and their
            // callbacks may arrive in either order.
            Call<WrapperResponse<List<SubPlan>>> call = getService().getSubPlans(ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<List<SubPlan>>(callback));
        }
    }


    /**
     * These interfaces bind the listener to each payload type, so callers implement a named
     * interface instead of a generic one.
     */
    public interface OnGetSubPlansListener extends BaseResponseReceivedListener<List<SubPlan>> {
    }

    public interface OnGetCloudPlansListener extends BaseResponseReceivedListener<CloudPlansResponse> {
    }
}
