/*
 * Connects the terms dialog to the rest of the app through events. Accepting posts a request event
 * and waits for either a return event or a failed event, and both clear the view's loading state.
 * Declining logs out, clears the cached devices and sends the view to login. Every view call is
 * guarded because the view may be null while the presenter is detached.
 */
package com.galtaza.demo2.dialogs.termofservice;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.UserAcceptTncEvent;
import com.galtaza.demo2.events.UserAcceptTncFailedEvent;
import com.galtaza.demo2.events.UserAcceptTncReturnEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowHomeDevicesEvent;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;

import org.greenrobot.eventbus.Subscribe;

public class TermsAndConditionsPresenter extends EventListeningPresenter<TermsAndConditionsDialogView> {

    /**
     * The order is logout, then clearing the device cache, then navigation, so login starts with
     * no leftover device data.
     */
    public void doLogOut() {
        MainSettingPresenter presenter = new MainSettingPresenter();
        presenter.doLogout();

        //clear all devices information
        AppApplication.clearDevicesCached();

        if (view != null) {
            view.directToLoginActivity();
        }
    }

    public void acceptTnc(int tncId) {
        Log.d("Lucy", "Accept tandc id? " + tncId);
        if (view != null) {
            view.showLoading(true);
        }
        // The request is posted even when no view is attached; only the spinner is skipped.
        post(new UserAcceptTncEvent(tncId));
    }

    public void showDashBoard() {
        post(new ShowHomeDevicesEvent());
        post(new ShowDrawerEvent(false));
    }

    @Subscribe
    public void onEvent(UserAcceptTncReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }
        // A null event still hides the spinner but is not treated as success.
        if (event != null) {
            Log.d("Lucy", "User accept tandc done, result: " + event.getTncInfo());
            if (view != null) {
                view.onAcceptTncSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(UserAcceptTncFailedEvent event) {
        if (view != null) {
            view.showLoading(false);
            // On failure the dialog stays open with the checkbox unchanged, so the user can press
            // the button again to retry.
            String errMsg = AndroidApplication.getStringResource(R.string.accept_terms_and_conditions_failed_message);

            view.showToast(errMsg);
        }
    }
}
