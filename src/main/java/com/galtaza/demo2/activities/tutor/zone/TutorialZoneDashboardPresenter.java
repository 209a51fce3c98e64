/*
 * Presenter for the tutorial dashboard that posts tutorial navigation events through its base
 * class and acts on no incoming ones.
 */
package com.galtaza.demo2.activities.tutor.zone;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorialZoneDashboardPresenter extends EventListeningPresenter<TutorialZoneDashboardView> {

    /**
     * Receives every event type and does nothing with it.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    public void nextTutorial() {
        post(new NextTutorEvent());
    }

    public void skipTutorial() {
        post(new SkipTutorEvent());
    }
}
