/*
 * Fetches subscription plans and cloud plans through SubPlanManager when the matching bus events
 * arrive, and posts the results as return events. On failure it first posts a
 * ShowFeedbackMessageEvent with the exception's message, then the return event carrying the error.
 * Subscribers therefore see the feedback event posted first. The sub-plans listener is shared
 * across requests, while a new cloud-plans listener is created per request.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.events.GetSubPlansEvent;
import com.galtaza.demo2.events.GetSubPlansReturnEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.manager.SubPlanManager;
import com.galtaza.demo2.models.responses.CloudPlansResponse;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SubPlanPluginController extends BaseTokenPluginController {
    private SubPlanManager subPlanManager;

    SubPlanManager.OnGetSubPlansListener subPlansListener = new SubPlanManager.OnGetSubPlansListener() {
        @Override
        public void onSuccess(List response) {
            post(new GetSubPlansReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable e) {
            showError(e);
            post(new GetSubPlansReturnEvent(null, e));
        }
    };

    public SubPlanPluginController() {
        subPlanManager = new SubPlanManager(getInvalidTokenHandler());
    }

    private void showError(Throwable e) {
        if (e instanceof RequestException) {
            ((RequestException) e).getStatus();
        }

        // extend error message here if need
        String toastMessage = e.getMessage();
        post(new ShowFeedbackMessageEvent(toastMessage));
    }

    @Subscribe
    public void onEvent(GetSubPlansEvent e) {
        subPlanManager.getSubPlans(subPlansListener);
    }

    @Subscribe
    public void onEvent(GetCloudPlansEvent e) {
        subPlanManager.getCloudPlans(new SubPlanManager.OnGetCloudPlansListener() {
            @Override
            public void onSuccess(CloudPlansResponse response) {
                post(new GetCloudPlansReturnEvent(response, null));
            }

            @Override
            public void onFailure(Throwable e) {
                showError(e);
                post(new GetCloudPlansReturnEvent(null, e));
            }
        });
    }
}
