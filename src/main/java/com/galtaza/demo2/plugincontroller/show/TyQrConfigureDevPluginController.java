/*
 * Shows the QR device configuration screen for a ShowTyQrConfigureDevEvent, passing the SSID,
 * password and mode from the event to the fragment under the ty_ez_connecting_device_title title
 * and the overlay action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyQrConfigureDevEvent;
import com.tuya.smart.android.demo.config.TyQrConfigureDevFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyQrConfigureDevPluginController extends AnimatingFragmentPluginController<ShowTyQrConfigureDevEvent, TyQrConfigureDevFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // A fixed resource title that needs no event data.
        return AndroidApplication.getStringResource(R.string.ty_ez_connecting_device_title);
    }

    @Override
    protected TyQrConfigureDevFragment createFragment(ShowTyQrConfigureDevEvent event) {
        // The arguments are passed in the order SSID, password, mode, as the event supplies them,
        // and that order has to match newInstance.
        return TyQrConfigureDevFragment.newInstance(event.getSsid(), event.getPassword(), event.getMode());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyQrConfigureDevEvent event) {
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
