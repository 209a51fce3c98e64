/*
 * Loads the cloud plan catalog and the user's plan, then turns the matching plan into display text
 * for SubscriptionPlanView. getCloudPlans fetches the catalog only while cloudPlans is empty. The
 * catalog reply stores the list and requests the user plan. The user-plan reply stores
 * userPlanResponse, which also supplies the subscription URL, and calls bindPlanInfo with the
 * matching catalog entry.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.content.Context;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanReturnEvent;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SubscriptionPlanPresenter extends EventListeningPresenter<SubscriptionPlanView>{
    private UserCloudPlanResponse userPlanResponse;
    private List<UserCloudPlan> cloudPlans;

    private void requestUserCloudPlan() {
        if (view != null) {
            view.showRefreshing(true);
        }
        post(new UserDoGetCloudPlanEvent());
    }

    /**
     * Valid only after a user-plan reply has set userPlanResponse.
     */
    String getSubscriptionUrl(){
        return userPlanResponse.getWebSubUrl();
    }

    /**
     * Expects an attached view; it is called only inside the view check of the user-plan handler.
     * A maxStorageDays of 1 gives the 24-hour string, while 7 formats the days string with 7.
     */
    void bindPlanInfo(UserCloudPlan plan, String expiryDate){
        Context context = AppApplication.getAppContext();
        String storage = context.getString(R.string.subscription_24_hour);
        if(plan.getMaxStorageDays()  > 1){
            storage = String.format(context.getString(R.string.subscription_days), plan.getMaxStorageDays());
        }
        view.showPlanInfo(plan.getName(), storage, plan.getMaxDevices(), expiryDate);

    }

    void getCloudPlans() {
        if(view != null){
            view.showRefreshing(true);
        }

        // After the first successful catalog load, refreshes skip the catalog and ask only for the
        // user plan.
        if(cloudPlans == null || cloudPlans.size() <= 0){
            post(new GetCloudPlansEvent());
        }else{
            requestUserCloudPlan();
        }


    }

    @Subscribe
    public void onEvent(GetCloudPlansReturnEvent event) {
        if (event.getError() == null) {
            // Shares the catalog through PlanPresenter's cache; the temporary instance needs no
            // view.
            PlanPresenter planPresenter = new PlanPresenter();
            planPresenter.updateCloudPlansCache(event.getResponse());
            cloudPlans = event.getResponse().getUserCloudPlans();
            requestUserCloudPlan();

        } else {

            Log.d("Lucy", "Get cloud plans failed");
            if (view != null) {
                view.showRefreshing(false);
                view.showLoadCloudPlanFailedDialog(event.getError().getMessage());
            }

        }
    }

    @Subscribe
    public void onEvent(UserDoGetCloudPlanReturnEvent event) {
        if (view != null) {
            view.showRefreshing(false);

            UserCloudPlanResponse cachedUserCloudPlan = event.getUserCloudPlanResponse();
            // A null response only stops the spinner and leaves any earlier plan info on screen.
            if(cachedUserCloudPlan != null) {
                userPlanResponse = cachedUserCloudPlan;
                String planId = cachedUserCloudPlan.getPlanId();


                // Get the current plan object
                for (UserCloudPlan cloudPlan : cloudPlans) {
                    if (cloudPlan.getId().equals(planId)) {

                        String nextPayment = userPlanResponse.getExpiryDate();
                        if(nextPayment != null) {
                            // Converts the expiry from the 'T'-separated timestamp pattern ending
                            // in a literal Z to short month-day-year text; a null expiry is passed
                            // on as null.
                            nextPayment = CalendarUtils.changeDateStringFormat(nextPayment, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM dd, yyyy");
                        }

                        bindPlanInfo(cloudPlan, nextPayment);

                    }
                }
            }
        }
    }
}
