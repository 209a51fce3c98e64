/*
 * Shows a DeviceOrderFragment when a ShowDeviceOrderEvent arrives, using the full action bar mode
 * instead of an overlay mode. The event carries nothing the fragment needs, so createFragment
 * ignores it. The base class is given a resource title and true for back stack membership.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceOrderEvent;
import com.galtaza.demo2.fragments.deviceorder.DeviceOrderFragment;

import org.greenrobot.eventbus.Subscribe;

public class DeviceOrderPluginController extends AnimatingFragmentPluginController<ShowDeviceOrderEvent, DeviceOrderFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.FULL_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.device_order_label);
    }

    @Override
    protected DeviceOrderFragment createFragment(ShowDeviceOrderEvent event) {
        return DeviceOrderFragment.newInstance();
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
    public void onEvent(ShowDeviceOrderEvent event) {
        super.onEvent(event);
    }
}
