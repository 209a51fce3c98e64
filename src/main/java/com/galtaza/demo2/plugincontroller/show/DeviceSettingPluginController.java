/*
 * Opens a DeviceSettingFragment for a ShowDeviceSettingEvent. It forwards the device, whether the
 * current user owns it, and whether the motion setting should get focus. The action bar uses the
 * overlay mode without the bottom tab, and the screen is reported as belonging on the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceSettingPluginController extends AnimatingFragmentPluginController<
        ShowDeviceSettingEvent, DeviceSettingFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.device_setting_label);
    }

    /**
     * All three values come straight from the event with no checks, so any null device reaches the
     * fragment as is.
     */
    @Override
    protected DeviceSettingFragment createFragment(ShowDeviceSettingEvent event) {
        return DeviceSettingFragment.newInstance(event.getDevice(), event.isOwner(), event.isFocusMotionSetting());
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
    public void onEvent(ShowDeviceSettingEvent event) {
        super.onEvent(event);
    }
}
