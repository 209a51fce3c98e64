/*
 * Posts NextTutorEvent or SkipTutorEvent on the bus when the location page asks to advance or
 * skip; ShowcaseDashboardApPresenter relays these to the pager.
 */
package com.galtaza.demo2.activities.tutor.ap;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorDetectLocationPresenter extends EventListeningPresenter<TutorialDetectLocationView> {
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
