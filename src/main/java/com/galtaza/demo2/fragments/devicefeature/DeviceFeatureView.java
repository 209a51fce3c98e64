/*
 * Empty view contract; DeviceFeaturePresenter is typed to it but calls nothing on it.
 */
package com.galtaza.demo2.fragments.devicefeature;

public interface DeviceFeatureView {
}
