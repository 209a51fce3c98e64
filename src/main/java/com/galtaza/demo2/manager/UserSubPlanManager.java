/*
 * Gives access to a user's cloud plan and subscription plan through UserSubPlanEndpoint. It offers
 * two reads, a trial subscription and a cloud-plan update. Each method checks getService from
 * BaseManager. If it is not null, the method sends the access token held by ServiceGenerator and
 * enqueues a ResponseWrapperCallBackHandler that reports to the listener. A null service means
 * nothing is sent and the listener is never called.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.UserSubPlanEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.SubscribeTrialDTO;
import com.galtaza.demo2.models.UpdateUserCloudPlanDTO;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.models.responses.UserSubPlanResponse;
import com.galtaza.demo2.models.responses.UserSubscribeTrialResponse;

public class UserSubPlanManager extends BaseManager<UserSubPlanEndpoint> {

    public UserSubPlanManager(InvalidTokenHandler invalidTokenHandler) {
        // The endpoint class and InvalidTokenHandler go to BaseManager, which provides getService.
        super(UserSubPlanEndpoint.class, invalidTokenHandler);
    }

    public void getUserCloudPlan(OnGetUserCloudPlanListener listener) {
        if (getService() != null) {
            // Only the stored token is sent, and the listener receives a UserCloudPlanResponse.
            getService().getUserCloudPlan(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserCloudPlanResponse>(listener));
        }
    }

    public void getUserSubPlan(OnGetUserSubPlanListener listener) {
        if (getService() != null) {
            // Same pattern as the cloud-plan read, but the payload is a UserSubPlanResponse.
            getService().getUserSubPlan(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<UserSubPlanResponse>(listener));
        }
    }

    public void subscribeTrial(String skuCode, OnSubscribeTrialListener listener) {
        if (getService() != null) {
            // skuCode is wrapped in SubscribeTrialDTO, and the listener gets a
            // UserSubscribeTrialResponse.
            getService().subscribeTrial(ServiceGenerator.getAccessToken()
                    , new SubscribeTrialDTO(skuCode))
                    .enqueue(new ResponseWrapperCallBackHandler<UserSubscribeTrialResponse>(listener));
        }
    }

    public void updateUserCloudPlan(String cloudPlanCode, OnUpdateUserCloudPlanListener listener) {
        if (getService() != null) {
            // cloudPlanCode goes inside UpdateUserCloudPlanDTO. The Void listener learns only
            // success or failure.
            getService().updateUserCloudPlan(ServiceGenerator.getAccessToken()
                    , new UpdateUserCloudPlanDTO(cloudPlanCode))
                    .enqueue(new ResponseWrapperCallBackHandler<Void>(listener));
        }
    }

    /**
     * These listener interfaces add no methods; each one fixes the payload type for one method
     * above.
     */
    public interface OnGetUserSubPlanListener extends BaseResponseReceivedListener<UserSubPlanResponse> {}

    public interface OnSubscribeTrialListener extends BaseResponseReceivedListener<UserSubscribeTrialResponse> {}

    public interface OnGetUserCloudPlanListener extends BaseResponseReceivedListener<UserCloudPlanResponse> {}

    public interface OnUpdateUserCloudPlanListener extends BaseResponseReceivedListener<Void> {}
}
