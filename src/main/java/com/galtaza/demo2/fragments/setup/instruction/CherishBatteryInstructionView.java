/*
 * Empty interface that the battery-instruction fragment implements, so its presenter can be typed
 * to it.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface CherishBatteryInstructionView {
}
