/*
 * Reacts to tutorial bus events for a ShowcaseCleningView. Next and skip events go to the attached
 * view, and onTutorialDone posts a dismiss event.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShowcaseCleaningPresenter extends EventListeningPresenter<ShowcaseCleningView> {


    @Subscribe
    public void onEvent(Object event) {
    }

    public void onTutorialDone() {
        post(new DismissTutorEvent());
    }


    @Subscribe
    public void onEvent(NextTutorEvent event) {
        // Events can arrive while no view is attached, so the call is skipped then.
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
