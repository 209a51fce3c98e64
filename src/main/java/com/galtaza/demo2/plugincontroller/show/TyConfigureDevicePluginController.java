/*
 * Shows the device configuration fragment when a ShowTyConfigureDeviceEvent is posted, handing it
 * the SSID, password and mode carried by the event. It uses an overlay action bar without the
 * bottom tab and adds the fragment to the back stack. Its title comes from a string resource.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyConfigureDeviceEvent;
import com.tuya.smart.android.demo.config.TyConfigureDeviceFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureDevicePluginController extends AnimatingFragmentPluginController<ShowTyConfigureDeviceEvent, TyConfigureDeviceFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected TyConfigureDeviceFragment createFragment(ShowTyConfigureDeviceEvent event) {
        // The argument order must match newInstance: SSID, then password, then mode.
        return TyConfigureDeviceFragment.newInstance(event.getSsid(), event.getPassword(), event.getMode());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyConfigureDeviceEvent event) {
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
        return AndroidApplication.getStringResource(R.string.ty_ez_connecting_device_title);
    }
}
