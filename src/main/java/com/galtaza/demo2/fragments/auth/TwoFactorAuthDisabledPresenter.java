/*
 * Presenter for the disabled-status screen: its one action posts a ShowTwoFactorAuthEvent, and its
 * subscriber method has an empty body, so incoming events change nothing.
 */
package com.galtaza.demo2.fragments.auth;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEvent;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthDisabledPresenter extends EventListeningPresenter<TwoFactorAuthDisabledView> {
    public TwoFactorAuthDisabledPresenter() {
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
