/*
 * Turns tutorial page actions into bus events: nextTutorial posts a NextTutorEvent and
 * skipTutorial posts a SkipTutorEvent.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorialCleaningEightPresenter extends EventListeningPresenter<TutorialCleaningEightView> {


    @Subscribe
    public void onEvent(Object obj){
    }

    public void nextTutorial(){
        post(new NextTutorEvent());
    }

    public void skipTutorial(){
        post(new SkipTutorEvent());
    }

}
