/*
 * Shows the camera configuration fragment for a ShowConfigureCameraEvent in pairing mode. The
 * fragment receives the ssid, password, security type, device type and bssid from the event. The
 * action bar title depends on the device type, so it is stored in a field while the fragment is
 * built.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureCameraFragment;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureCameraPluginController
        extends AnimatingFragmentPluginController<ShowConfigureCameraEvent, ConfigureCameraFragment> {

    /**
     * This field stays empty until createFragment runs. If the base class asks for the title
     * before creating the fragment, it gets the title from the previous event, or an empty string
     * the first time.
     */
    String actionBarTitle = "";

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return actionBarTitle;
    }

    @Override
    protected ConfigureCameraFragment createFragment(ShowConfigureCameraEvent event) {
        actionBarTitle = AndroidApplication.getStringResource(R.string.camera_setup_label,
                SetupUtils.getSetupModelName(event.getDeviceType()));

        return ConfigureCameraFragment
                .newInstance(event.getSsid(), event.getPassword(), event.getSecType(), event.getDeviceType(), event.getBssid());
    }

    /**
     * Redeclared so that EventBus registers a handler for this concrete event type.
     */
    @Override
    @Subscribe
    public void onEvent(ShowConfigureCameraEvent event) {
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
