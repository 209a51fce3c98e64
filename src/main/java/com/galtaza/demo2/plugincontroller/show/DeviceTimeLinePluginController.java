/*
 * Maps a ShowDeviceTimeLineEvent to a DeviceInnerEventFragment built from the event's device and
 * device id. Unlike the sibling controllers shown, it does not override createActionBarTitle, so
 * the title is whatever the base controller supplies.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceTimeLineEvent;
import com.galtaza.demo2.fragments.deviceinner.event.DeviceInnerEventFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceTimeLinePluginController extends AnimatingFragmentPluginController<
        ShowDeviceTimeLineEvent, DeviceInnerEventFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    /**
     * Both the device object and a separate id are forwarded as given, with no null check here.
     */
    @Override
    protected DeviceInnerEventFragment createFragment(ShowDeviceTimeLineEvent event) {
        return DeviceInnerEventFragment.newInstance(event.getDevice(), event.getDeviceId());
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
    public void onEvent(ShowDeviceTimeLineEvent event) {
        super.onEvent(event);
    }
}
