/*
 * Shows power management settings for the device in a ShowTyPowerManagementSettingEvent, passing
 * only its device id to the fragment under a fixed power_management_settings_label title and the
 * overlay action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyPowerManagementSettingEvent;
import com.tuya.smart.android.demo.setting.TyPowerManagementSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyPowerManagementSettingPluginController extends AnimatingFragmentPluginController<ShowTyPowerManagementSettingEvent, TyPowerManagementSettingFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Read from resources on each call and independent of the event, so it is ready before any
        // fragment is created.
        return AndroidApplication.getStringResource(R.string.power_management_settings_label);
    }

    @Override
    protected TyPowerManagementSettingFragment createFragment(ShowTyPowerManagementSettingEvent event) {
        // Only the device id is taken from the event.
        return TyPowerManagementSettingFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyPowerManagementSettingEvent event) {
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
