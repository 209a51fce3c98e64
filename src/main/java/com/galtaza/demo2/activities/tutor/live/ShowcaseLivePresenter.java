/*
 * Listens for tutorial bus events, forwards next and skip requests to the attached view, and posts
 * a dismiss event when the tutorial is done.
 */
package com.galtaza.demo2.activities.tutor.live;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DismissTutorEvent;
import com.galtaza.demo2.events.NextTutorEvent;
import com.galtaza.demo2.events.SkipTutorEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShowcaseLivePresenter extends EventListeningPresenter<ShowcaseLiveFragmentView> {

  @Subscribe
  public void onEvent(Object event) {

  }

  public void onTutorialDone() {
    post(new DismissTutorEvent());
  }

  @Subscribe
  public void onEvent(NextTutorEvent event) {
    // Events that arrive while no view is attached are dropped.
    if(view != null)
      view.nextTutorial();
  }

  @Subscribe
  public void onEvent(SkipTutorEvent event) {
    if(view != null)
      view.skipTutorial();
  }
}
