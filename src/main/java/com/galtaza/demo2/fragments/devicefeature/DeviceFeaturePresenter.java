/*
 * Presenter for the device feature screen; showPreview posts a detach event naming
 * DeviceFeatureFragment through the presenter's event channel.
 */
package com.galtaza.demo2.fragments.devicefeature;

import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;

public class DeviceFeaturePresenter extends EventListeningPresenter<DeviceFeatureView> {

    public void showPreview() {
        FragmentDoDetachEvent fragmentDoDetachEvent = new FragmentDoDetachEvent(DeviceFeatureFragment.class);
        post(fragmentDoDetachEvent);
    }
}
