/*
 * Presenter for the done screen: its one action posts the event that shows the setup welcome
 * screen, and it ignores every event it receives.
 */
package com.galtaza.demo2.fragments.localota;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterLocalOtaUpgradeDonePresenter
        extends EventListeningPresenter<RepeaterLocalOtaUpgradeDoneView> {
    public void goToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    @Subscribe public void onEvent(Object object) {

    }
}
