/*
 * Shows a loading state and posts a load event for the shared device list, then hides it and
 * passes the list to the view when the return event arrives. It also posts an event to open one
 * device's detail.
 */
package com.galtaza.demo2.fragments.sharing;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SharingDeviceListDoReturnEvent;
import com.galtaza.demo2.events.SharingDevicesLoadEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerEvent;
import com.galtaza.demo2.models.responses.Device;

import org.greenrobot.eventbus.Subscribe;

public class SharingCameraPresenter extends EventListeningPresenter<SharingCameraView> {

    public void loadSharingDevices() {
        view.showLoading(true);
        this.post(new SharingDevicesLoadEvent());
    }

    @Subscribe
    public void onEvent(SharingDeviceListDoReturnEvent event) {
        view.showLoading(false);
        // A null or empty list only hides the loading state and leaves whatever the view already
        // shows.
        if (event.getDeviceList() != null && !event.getDeviceList().isEmpty()) {
            this.view.showDevices(event.getDeviceList());
        }
    }

    public void showDetail(Device device) {
        post(new ShowDeviceInnerEvent(device, null, ""));
    }

}
