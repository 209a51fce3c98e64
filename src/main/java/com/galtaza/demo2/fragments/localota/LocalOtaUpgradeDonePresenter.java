/*
 * Presenter for the upgrade-done screen: goToSetupWelcome posts an event asking for the setup
 * welcome screen, and the catch-all subscriber ignores everything it receives.
 */
package com.galtaza.demo2.fragments.localota;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradeDonePresenter extends EventListeningPresenter<LocalOtaUpgradeDoneView> {

    public void goToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
