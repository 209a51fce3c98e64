/*
 * Marker view type for TutorialCleaningEightPresenter; it declares no methods.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

public interface TutorialCleaningEightView {
}
