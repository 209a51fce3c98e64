/*
 * Turns welcome-screen actions into posted events. Both actions detach AppWelcomeFragment, and
 * finishWithSetup then posts CheckToShowSetupScreen, in that order, so the detach event always
 * goes out before the setup check.
 */
package com.galtaza.demo2.fragments.welcome;

import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.CheckToShowSetupScreen;
import com.galtaza.demo2.fragments.setup.welcome.SetupWelcomeView;

public class AppWelcomePresenter extends EventListeningPresenter<SetupWelcomeView> {

    void finishWithSetup() {
        post(new FragmentDoDetachEvent(AppWelcomeFragment.class));
        post(new CheckToShowSetupScreen());
    }

    void closeFragment() {
        post(new FragmentDoDetachEvent(AppWelcomeFragment.class));
    }
}
