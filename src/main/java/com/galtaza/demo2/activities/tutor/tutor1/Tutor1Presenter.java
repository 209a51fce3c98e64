/*
 * Links tutorial pages that implement TutorialView1 to the event bus. nextTutorial and
 * skipTutorial post navigation events, and three sticky subscribers pass event data straight to
 * the view's draw and banner callbacks.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.EventBannerEvent;
import com.galtaza.demo2.events.EventLocationTutorialEvent;
import com.galtaza.demo2.events.EventSensorPairingEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class Tutor1Presenter extends EventListeningPresenter<TutorialView1> {

    public void nextTutorial() {
        post(new NextTutorEvent());
    }

    /**
     * Because the subscription is sticky, the latest EventLocationTutorialEvent already posted is
     * delivered as soon as this presenter registers, so a page opened after the event still
     * receives it.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(EventLocationTutorialEvent event) {
        view.onDrawViewCamera(event.getViewCameraArray());
    }

    public void skipTutorial() {
        post(new SkipTutorEvent());
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(EventSensorPairingEvent event) {
        view.onDrawPairingSensor(event.getPairingArray());
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(EventBannerEvent event) {
        view.onLoadBanner(event.getPath());
    }
}
