/*
 * Routes three sticky hint events to TutorialSettingView, and posts NextTutorEvent or
 * SkipTutorEvent on request. Every handler checks view for null first, so an event that arrives
 * with no attached view draws nothing.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DrawAddHintEvent;
import com.galtaza.demo2.events.DrawMenuHintEvent;
import com.galtaza.demo2.events.DrawPrimarySettingsHintEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorSettingPresenter extends EventListeningPresenter<TutorialSettingView> {

    public void nextTutorial() {
        post(new NextTutorEvent());
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(DrawMenuHintEvent event) {
        if (view != null) {
            view.onDrawMenuHint();
            // Only the menu hint calls removeSticky, and only after the view has drawn it. The
            // primary-settings and add-hint handlers leave their sticky events alone.
            removeSticky(DrawMenuHintEvent.class);
        }
    }

    public void skipTutorial() {
        post(new SkipTutorEvent());
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(DrawPrimarySettingsHintEvent event) {
        if (view != null) {
            view.onDrawPrimarySettingsHint(event.getLocations());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onEvent(DrawAddHintEvent event) {
        if (view != null) {
            view.onDrawMenuAddHint(event.getLocations());

        }
    }
}
