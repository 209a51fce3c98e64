package com.galtaza.demo2.activities.tutor.dashboard;

/**
 * Actions the dashboard showcase presenter calls when page presenters post next or skip events.
 */
public interface ShowcaseDashboardView {
    void nextTutorial();

    void skipTutorial();
}
