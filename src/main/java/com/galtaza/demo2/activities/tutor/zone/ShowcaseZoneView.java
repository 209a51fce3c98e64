/*
 * Callbacks ShowcaseZonePresenter calls to advance or skip a tutorial page.
 */
package com.galtaza.demo2.activities.tutor.zone;

public interface ShowcaseZoneView {
  void nextTutorial();
  void skipTutorial();
}
