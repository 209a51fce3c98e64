/*
 * Callback through which TutorDragPresenter hands a banner image path to the drag page.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

public interface TutorialDragView {
    void onLoadBanner(String path);

}
