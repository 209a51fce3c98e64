/*
 * Callbacks the showcase presenter uses to advance or skip the tutorial.
 */
package com.galtaza.demo2.activities.tutor.ap;

public interface ShowcaseDashboardApView {
    void nextTutorial();
    void skipTutorial();
}
