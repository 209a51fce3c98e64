/*
 * Relays tutorial bus events to the dashboard showcase: NextTutorEvent and SkipTutorEvent call
 * nextTutorial and skipTutorial on the attached view, and onTutorialDone posts DismissTutorEvent.
 */
package com.galtaza.demo2.activities.tutor.ap;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShowcaseDashboardApPresenter extends EventListeningPresenter<ShowcaseDashboardApView> {
    @Subscribe
    public void onEvent(Object event) {

    }

    public void onTutorialDone() {
        post(new DismissTutorEvent());
    }

    @Subscribe
    public void onEvent(NextTutorEvent event) {
        // Events that arrive while no view is attached are dropped.
        if (view != null) {
            view.nextTutorial();
        }
    }

    @Subscribe
    public void onEvent(SkipTutorEvent event) {
        if (view != null) {
            view.skipTutorial();
        }
    }
}
