/*
 * Marker type that the pick presenter holds between start and stop; it declares no methods.
 */
package com.galtaza.demo2.fragments.feedback;

public interface DevicePickView {
}
