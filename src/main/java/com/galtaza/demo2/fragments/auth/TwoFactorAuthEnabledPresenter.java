/*
 * Presenter for the enabled-status screen: its subscriber method has an empty body, and its one
 * action posts a ShowTwoFactorAuthEvent, reached from continue and from the reminder dialog's
 * submit.
 */
package com.galtaza.demo2.fragments.auth;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEvent;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthEnabledPresenter extends EventListeningPresenter<TwoFactorAuthEnabledView> {
    public TwoFactorAuthEnabledPresenter() {
    }

    public static final String TAG = "Kestrel";

    /****************************
     *  EVENT STARTS
     ****************************/
    @Subscribe
    public void onEvent(Object event) {

    }

    /****************************
     *  EVENT ENDS
     ****************************/

    /****************************
     *  PUSH EVENT STARTS
     ****************************/

    public void showTwoFactorAuthSetting() {
        // post comes from EventListeningPresenter; the null argument is handed to the event
        // constructor as is.
        post(new ShowTwoFactorAuthEvent(null));
    }

    /****************************
     *  PUSH EVENT ENDS
     ****************************/
}
