package com.galtaza.demo2.activities.tutor.dashboard;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Turns NextTutorEvent and SkipTutorEvent from the page presenters into calls on the dashboard
 * showcase view, and posts DismissTutorEvent when the tutorial ends.
 */
public class ShowcaseDashboardPresenter extends EventListeningPresenter<ShowcaseDashboardView> {

    public void onTutorialDone() {
        post(new DismissTutorEvent());
    }

    @Subscribe
    public void onEvent(NextTutorEvent event) {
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
