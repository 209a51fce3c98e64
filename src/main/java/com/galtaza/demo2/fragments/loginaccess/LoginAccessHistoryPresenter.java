/*
 * Requests login history over the event bus and routes the reply to the attached view. It also
 * posts the event that opens the user profile for a password change. Results reach the screen only
 * while a view is attached.
 */
package com.galtaza.demo2.fragments.loginaccess;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetLoginAccessHistoryEvent;
import com.galtaza.demo2.events.GetLoginAccessHistoryReturnEvent;
import com.galtaza.demo2.events.show.ShowUserProfileEvent;
import com.galtaza.demo2.models.responses.UserInfo;

import org.greenrobot.eventbus.Subscribe;

public class LoginAccessHistoryPresenter extends EventListeningPresenter<LoginAccessHistoryView> {

    public void loadLoginAccessHistory() {
        // With no view attached, nothing is posted and no spinner is shown.
        if (view != null) {
            view.showRefreshing(true);
            post(new GetLoginAccessHistoryEvent());
        }
    }

    public void changePassword(UserInfo userInfo) {
        post(new ShowUserProfileEvent(userInfo, true));
    }

    @Subscribe
    public void onEvent(Object genericResponseEvent) {
    }

    @Subscribe
    public void onEvent(GetLoginAccessHistoryReturnEvent event) {
        if (view != null) {
            // The spinner stops before the outcome is checked, so it stops on both failure and
            // success.
            view.showRefreshing(false);

            if (event.getError() != null) {
                view.onGetLoginAccessHistoryFailed(event.getError().getMessage());
            } else {

                view.showLoginAccessHistory(event.getLoginAccessInfos());
            }
        }
    }


}
