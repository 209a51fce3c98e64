/*
 * Callbacks a presenter invokes to advance or skip the current tutorial page.
 */
package com.galtaza.demo2.activities.tutor.live;

public interface ShowcaseLiveFragmentView {
  void nextTutorial();
  void skipTutorial();
}
