/*
 * Empty marker type implemented by the device status tutorial fragment.
 */
package com.galtaza.demo2.activities.tutor.ap;

public interface TutorialDeviceStatusView {
}
