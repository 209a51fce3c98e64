package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceInnerEvent;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.models.responses.Device;

import org.greenrobot.eventbus.Subscribe;

/**
 * Device screen (live view, timeline, controls) for a device of the list or, from a push, for the
 * camera the event's P2P configuration names.
 */
public class DeviceInnerPluginController extends AnimatingFragmentPluginController<
        ShowDeviceInnerEvent, DeviceInnerFragment> {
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
     * The device name wins; without a device the event's push camera name is the title.
     */
    @Override
    protected DeviceInnerFragment createFragment(ShowDeviceInnerEvent event) {
        Device device = event.getDevice();
        title = device != null ? device.getName() : event.getPushCamName();
        return DeviceInnerFragment.newInstance(device, event.getP2pConfiguration(), event.getPushCamName());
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
    public void onEvent(ShowDeviceInnerEvent event) {
        super.onEvent(event);
    }
}
