/*
 * Drives TutorialDragView. nextTutorial and skipTutorial post navigation events, and the latest
 * sticky EventBannerEvent is forwarded as a path to onLoadBanner.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.EventBannerEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorDragPresenter extends EventListeningPresenter<TutorialDragView> {

    public void nextTutorial() {
        post(new NextTutorEvent());
    }

    public void skipTutorial() {
        post(new SkipTutorEvent());
    }


    /**
     * Sticky, so a banner path posted before the drag page registers is still delivered on
     * registration.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(EventBannerEvent event) {
        view.onLoadBanner(event.getPath());
    }
}
