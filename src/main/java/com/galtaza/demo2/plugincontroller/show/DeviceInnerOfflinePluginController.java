/*
 * Opens a DeviceInnerOfflineFragment for a ShowDeviceInnerOfflineEvent, using the offline variant
 * of the animating controller. createFragment picks a display name and caches it in title, which
 * createActionBarTitle returns. The title therefore reflects the last event handled and is null
 * before any event arrives.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceInnerOfflineEvent;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerOfflineFragment;
import com.galtaza.demo2.models.OfflineDevice;

import org.greenrobot.eventbus.Subscribe;

public class DeviceInnerOfflinePluginController extends AnimatingOfflineFragmentPluginController<
        ShowDeviceInnerOfflineEvent, DeviceInnerOfflineFragment> {
    /**
     * Shared between createFragment, which writes it, and createActionBarTitle, which reads it.
     */
    private String title;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return title;
    }

    /**
     * The device's name is used when a device is present. When the device is null, the event's
     * push camera name is used instead. The fragment still receives the possibly null device,
     * together with that name and the event's P2P configuration.
     */
    @Override
    protected DeviceInnerOfflineFragment createFragment(ShowDeviceInnerOfflineEvent event) {
        OfflineDevice device = event.getDevice();
        String name = null;
        if (device != null) {
            name = device.getName();
        } else {
            name = event.getPushCamName();
        }
        title = name;
        return DeviceInnerOfflineFragment.newInstance(device, event.getP2pConfiguration(), name);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowDeviceInnerOfflineEvent event) {
        super.onEvent(event);
    }
}
