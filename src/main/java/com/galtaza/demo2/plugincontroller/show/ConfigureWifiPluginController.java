/*
 * Shows the Wi-Fi configuration fragment for a ShowConfigureWifiEvent, passing the event's ssid,
 * security type and device type. It uses pairing action bar mode and the configure-network title,
 * and the base AnimatingFragmentPluginController handles the display.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowConfigureWifiEvent;
import com.galtaza.demo2.fragments.setup.configwifi.ConfigureWifiFragment;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureWifiPluginController
        extends AnimatingFragmentPluginController<ShowConfigureWifiEvent, ConfigureWifiFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.configure_network_label);
    }

    @Override
    protected ConfigureWifiFragment createFragment(ShowConfigureWifiEvent event) {
        // No password is taken from this event, whereas the camera configuration fragment receives
        // one.
        return ConfigureWifiFragment.newInstance(event.getSsid(), event.getSecurityType(), event.getDeviceType());
    }

    /**
     * Redeclared only to subscribe for the concrete event type.
     */
    @Override
    @Subscribe
    public void onEvent(ShowConfigureWifiEvent event) {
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
}
