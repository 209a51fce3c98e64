/*
 * Callbacks for showing catalog loading and for delivering either the loaded cloud plans or an
 * error message.
 */
package com.galtaza.demo2.fragments.cloudplan;

import com.galtaza.demo2.models.responses.CloudPlansResponse;

public interface PlanView {
    void showLoadingCloudPlan(boolean show);
    void onLoadCloudPlanCompleted(CloudPlansResponse response);
    void onLoadCloudPlanFailed(String errorMessage);
}
