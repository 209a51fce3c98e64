/*
 * Empty view contract; the presenter calls nothing on its view.
 */
package com.galtaza.demo2.activities.tutor.zone;

public interface TutorialAddNewZoneView {
}
