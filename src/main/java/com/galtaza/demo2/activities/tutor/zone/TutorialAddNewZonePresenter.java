/*
 * Turns page actions into events: nextTutorial posts NextTutorEvent and skipTutorial posts
 * SkipTutorEvent, both handled by ShowcaseZonePresenter.
 */
package com.galtaza.demo2.activities.tutor.zone;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class TutorialAddNewZonePresenter extends EventListeningPresenter<TutorialAddNewZoneView> {

  public void nextTutorial() {
    post(new NextTutorEvent());
  }

  public void skipTutorial() {
    post(new SkipTutorEvent());
  }

  /**
   * Accepts any posted object and ignores it.
   */
  @Subscribe
  public void onEvent(Object object) {

  }
}
