/*
 * Posts SkipTutorEvent when the page asks to skip, for ShowcaseZonePresenter to act on; onEvent
 * accepts any posted object and ignores it.
 */
package com.galtaza.demo2.activities.tutor.zone;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorialZoneActionPresenter extends EventListeningPresenter<TutorialZoneActionView> {

    public void skipTutorial() {
        post(new SkipTutorEvent());
    }

    @Subscribe
    public void onEvent(Object object) {

    }
}
