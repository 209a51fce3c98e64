/*
 * Serves the cloud plan catalog from a shared cache and falls back to a bus request when the cache
 * holds nothing. getCloudPlans reads the entry under "cloud_plans_caching_key"; on a miss,
 * reloadCloudPlans posts the request, and onEvent stores the reply and reports it. Other
 * presenters also call updateCloudPlansCache to write the same cache.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.models.responses.CloudPlansResponse;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.greenrobot.eventbus.Subscribe;

public class PlanPresenter extends EventListeningPresenter<PlanView> {
    public void reloadCloudPlans() {
        if (view != null) {
            view.showLoadingCloudPlan(true);
        }
        post(new GetCloudPlansEvent());
    }

    private CloudPlansResponse getCachedCloudPlans() {
        CloudPlansResponse cloudPlansResponse = (CloudPlansResponse) AppApplication.getSimpleCache().getAsObject("cloud_plans_caching_key");

        return cloudPlansResponse;
    }

    /**
     * A cache hit goes straight to the view, with no loading indicator shown.
     */
    public void getCloudPlans() {
        CloudPlansResponse response = this.getCachedCloudPlans();
        if (response != null) {
            if (view != null) {
                view.onLoadCloudPlanCompleted(response);
            }
        } else {
            Log.d("Lucy", "Not found cloud plans data in cache, reload from server");
            reloadCloudPlans();
        }
    }

    /**
     * A null response is ignored; otherwise the response is stored and the current time in
     * milliseconds is saved as the caching time.
     */
    public void updateCloudPlansCache(CloudPlansResponse response) {
        if (response != null) {
            AppApplication.getSimpleCache().put("cloud_plans_caching_key", response);

            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.putCloudPlansCachingTime(System.currentTimeMillis());
        }
    }

    @Subscribe
    public void onEvent(GetCloudPlansReturnEvent event) {
        // The loading indicator is cleared before either outcome, and the cache is updated even
        // with no view attached.
        if (view != null) {
            view.showLoadingCloudPlan(false);
        }

        if (event.getError() == null) {
            updateCloudPlansCache(event.getResponse());

            if (view != null) {
                view.onLoadCloudPlanCompleted(event.getResponse());
            }
        } else {
            Log.d("Lucy", "Get cloud plans failed");
            if (view != null) {
                view.onLoadCloudPlanFailed(event.getError().getMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(Object o) {}
}
