/*
 * Forwards tutorial page events to the held ShowcaseZoneView: NextTutorEvent advances it,
 * SkipTutorEvent skips it, and onTutorialDone posts a DismissTutorEvent outward.
 */
package com.galtaza.demo2.activities.tutor.zone;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShowcaseZonePresenter extends EventListeningPresenter<ShowcaseZoneView> {


  public void onTutorialDone() {
    post(new DismissTutorEvent());
  }

  /**
   * Matches any posted object and does nothing with it.
   */
  @Subscribe
  public void onEvent(Object object) {

  }

  @Subscribe
  public void onEvent(NextTutorEvent event) {
    // With no view held, the event is dropped.
    if(view != null) {
      view.nextTutorial();
    }
  }

  @Subscribe
  public void onEvent(SkipTutorEvent event) {
    if(view != null) {
      view.skipTutorial();
    }
  }
}
