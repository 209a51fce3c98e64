/*
 * Turns subscription-plan request events from the event bus into calls on a UserSubPlanManager and
 * answers each with a matching return event. On every failure it first posts a
 * ShowFeedbackMessageEvent with the exception message and then posts the return event, so a reply
 * arrives on both paths. Trial requests get a return event with no result either way. Plan lookups
 * carry the response or null, and the cloud-plan calls also carry the exception or null. Three
 * listeners are fields reused across requests, while the cloud-plan lookup builds a fresh listener
 * for each event.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.UserDoGetCloudPlanEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanReturnEvent;
import com.galtaza.demo2.events.UserDoGetSubPlanEvent;
import com.galtaza.demo2.events.UserDoGetSubPlanReturnEvent;
import com.galtaza.demo2.events.UserDoSubscribeTrialEvent;
import com.galtaza.demo2.events.UserDoSubscribeTrialReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateCloudPlanEvent;
import com.galtaza.demo2.events.UserDoUpdateCloudPlanReturnEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.manager.UserSubPlanManager;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.models.responses.UserSubPlanResponse;
import com.galtaza.demo2.models.responses.UserSubscribeTrialResponse;

import org.greenrobot.eventbus.Subscribe;

public class UserSubPlanPluginController extends BaseTokenPluginController {
    /**
     * Built once when the controller is initialized, using the handler that the base class
     * supplies from getInvalidTokenHandler.
     */
    private UserSubPlanManager userSubPlanManager = new UserSubPlanManager(getInvalidTokenHandler());

    /**
     * Shows the failure to the user as a feedback message. The text is whatever getMessage
     * returns, which can be null for an exception created without a message.
     */
    private void showError(Throwable throwable) {
        post(new ShowFeedbackMessageEvent(throwable.getMessage()));
    }

    UserSubPlanManager.OnSubscribeTrialListener trialListener = new UserSubPlanManager.OnSubscribeTrialListener() {
        @Override
        public void onFailure(Throwable exception) {
            showError(exception);
            // This is the same event as on success, so subscribers cannot tell the outcome from
            // it. The error reaches the user only through the feedback message above.
            post(new UserDoSubscribeTrialReturnEvent());
        }

        @Override
        public void onSuccess(UserSubscribeTrialResponse response) {
            post(new UserDoSubscribeTrialReturnEvent());
        }
    };

    UserSubPlanManager.OnGetUserSubPlanListener subPlanListener = new UserSubPlanManager.OnGetUserSubPlanListener() {
        @Override
        public void onFailure(Throwable exception) {
            showError(exception);
            // A null response marks failure for subscribers of the return event.
            post(new UserDoGetSubPlanReturnEvent(null));
        }

        @Override
        public void onSuccess(UserSubPlanResponse response) {
            post(new UserDoGetSubPlanReturnEvent(response));
        }
    };

    UserSubPlanManager.OnUpdateUserCloudPlanListener updateCloudPlanListener = new UserSubPlanManager.OnUpdateUserCloudPlanListener() {
        @Override
        public void onFailure(Throwable exception) {
            showError(exception);
            // For updates the event carries the error itself, and a null error means success.
            post(new UserDoUpdateCloudPlanReturnEvent(exception));
        }

        @Override
        public void onSuccess(Void v) {
            post(new UserDoUpdateCloudPlanReturnEvent(null));
        }
    };

    @Subscribe
    public void onEvent(UserDoSubscribeTrialEvent event) {
        userSubPlanManager.subscribeTrial(event.getDeviceId(), trialListener);
    }

    @Subscribe
    public void onEvent(UserDoGetSubPlanEvent event) {
        userSubPlanManager.getUserSubPlan(subPlanListener);
    }

    @Subscribe
    public void onEvent(UserDoGetCloudPlanEvent event) {
        // Unlike the other requests, this one creates a new listener for each event. That listener
        // fills both slots: the response on success and the exception on failure.
        userSubPlanManager.getUserCloudPlan(new UserSubPlanManager.OnGetUserCloudPlanListener() {
            @Override
            public void onFailure(Throwable exception) {
                showError(exception);
                post(new UserDoGetCloudPlanReturnEvent(null, exception));
            }

            @Override
            public void onSuccess(UserCloudPlanResponse response) {
                post(new UserDoGetCloudPlanReturnEvent(response, null));
            }
        });
    }

    @Subscribe
    public void onEvent(UserDoUpdateCloudPlanEvent event) {
        // Device ids from the event are passed to the manager as they are.
        userSubPlanManager.updateUserCloudPlan(event.getDeviceIds(), updateCloudPlanListener);
    }
}
