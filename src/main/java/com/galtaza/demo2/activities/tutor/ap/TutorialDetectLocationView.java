/*
 * Empty marker type implemented by the location tutorial fragment.
 */
package com.galtaza.demo2.activities.tutor.ap;

public interface TutorialDetectLocationView {
}
