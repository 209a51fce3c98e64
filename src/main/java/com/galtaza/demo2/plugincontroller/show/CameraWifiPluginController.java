/*
 * Shows the camera Wi-Fi fragment when a ShowCameraWifiEvent is posted. It uses the
 * configure-network title string and an overlay action bar without bottom tabs, and it creates the
 * fragment without any data from the event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowCameraWifiEvent;
import com.galtaza.demo2.fragments.setup.camerawifi.CameraWifiFragment;

import org.greenrobot.eventbus.Subscribe;

public class CameraWifiPluginController extends AnimatingFragmentPluginController<ShowCameraWifiEvent, CameraWifiFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.configure_network_label);
    }

    @Override
    protected CameraWifiFragment createFragment(ShowCameraWifiEvent event) {
        return CameraWifiFragment.newInstance();
    }

    /**
     * Forwards to the base handler. It is declared here so the event bus sees a subscriber for
     * ShowCameraWifiEvent.
     */
    @Override
    @Subscribe
    public void onEvent(ShowCameraWifiEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Requests a back-stack entry for this screen from the base class.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
