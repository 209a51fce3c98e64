/*
 * Posts a CheckToShowTutorEvent carrying true through postDelay with a delay of 500L;
 * AppIntroActivity calls this right before it finishes.
 */
package com.galtaza.demo2.intro;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.activities.main.MainView;
import com.galtaza.demo2.events.CheckToShowTutorEvent;

/**
 * Presenter for app introduction screens
 */

public class AppIntroPresenter extends EventListeningPresenter<MainView> {
    void showTutorDelayed() {
        postDelay(new CheckToShowTutorEvent(true), 500L);
    }
}
