/*
 * Shows the device settings screen for a ShowTyDeviceSettingEvent, passing the device id and the
 * event's isFocusMotionSetting flag to the fragment under a fixed device_setting_label title and
 * the overlay action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyDeviceSettingEvent;
import com.tuya.smart.android.demo.setting.TyDeviceSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyDeviceSettingPluginController extends AnimatingFragmentPluginController<ShowTyDeviceSettingEvent, TyDeviceSettingFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // The title does not depend on the event and is read on each call, so it is available
        // before any fragment is created.
        return AndroidApplication.getStringResource(R.string.device_setting_label);
    }

    @Override
    protected TyDeviceSettingFragment createFragment(ShowTyDeviceSettingEvent event) {
        // Both values are forwarded unchanged, in the order device id then flag.
        return TyDeviceSettingFragment.newInstance(event.getDeviceId(), event.isFocusMotionSetting());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyDeviceSettingEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

}
