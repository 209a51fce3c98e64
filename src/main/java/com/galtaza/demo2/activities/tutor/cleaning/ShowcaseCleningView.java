/*
 * Actions the showcase presenter triggers when next or skip events arrive.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

public interface ShowcaseCleningView {

    public void nextTutorial();

    public void skipTutorial();
}
