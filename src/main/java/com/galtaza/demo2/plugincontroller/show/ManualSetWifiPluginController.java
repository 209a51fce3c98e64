/*
 * Shows the manual Wi-Fi network setup screen when a ShowManualSetWifiEvent is posted on EventBus.
 * The SSID and security type from the event are passed into the fragment. The base controller gets
 * the overlay-without-bottom-tab mode, a fixed title, false for add-action and true for
 * back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowManualSetWifiEvent;
import com.galtaza.demo2.fragments.setup.manualwifi.ManualSetWifiFragment;

import org.greenrobot.eventbus.Subscribe;

public class ManualSetWifiPluginController extends AnimatingFragmentPluginController<ShowManualSetWifiEvent, ManualSetWifiFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.configure_network_label);
    }

    @Override
    protected ManualSetWifiFragment createFragment(ShowManualSetWifiEvent event) {
        // Arguments go in SSID first, then security type, matching the factory's parameter order;
        // swapping them would hand the fragment the wrong values.
        return ManualSetWifiFragment.newInstance(event.getSsid(), event.getSecurityType());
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
    public void onEvent(ShowManualSetWifiEvent event) {
        super.onEvent(event);
    }
}
