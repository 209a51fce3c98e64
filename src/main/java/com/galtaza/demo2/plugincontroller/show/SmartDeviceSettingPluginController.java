/*
 * Shows the device settings fragment for the event's device id when a ShowSmartDeviceSettingEvent
 * is posted on EventBus. It uses an overlay action bar without the bottom tab and adds the
 * fragment to the back stack. Its title is always the same fixed literal.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSmartDeviceSettingEvent;
import com.tuya.smart.android.demo.setting.SmartDeviceSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class SmartDeviceSettingPluginController extends AnimatingFragmentPluginController<ShowSmartDeviceSettingEvent, SmartDeviceSettingFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected SmartDeviceSettingFragment createFragment(ShowSmartDeviceSettingEvent event) {
        return SmartDeviceSettingFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowSmartDeviceSettingEvent event) {
        super.onEvent(event);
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
    protected String createActionBarTitle() {
        return "Device Settings";
    }
}
