/*
 * Empty view contract tying the tutorial dashboard fragment to its presenter.
 */
package com.galtaza.demo2.activities.tutor.zone;

public interface TutorialZoneDashboardView {
}
