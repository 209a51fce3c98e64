/*
 * Controller that, on each ShowDeviceActivatedEvent delivered by EventBus, has its base class show
 * a new DeviceActivatedFragment under an overlay action bar without the bottom tab. The title
 * names the camera model being set up, and the screen goes on the back stack, so Back returns to
 * the previous screen.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDeviceActivatedEvent;
import com.galtaza.demo2.fragments.setup.activated.DeviceActivatedFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the screen that waits for the newly set up camera to be activated.
 */
public class DeviceActivatedPluginController extends AnimatingFragmentPluginController<ShowDeviceActivatedEvent, DeviceActivatedFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // The model name comes from the device type saved in SetupCameraPreferences, read again on
        // each call, so the title follows the type stored during setup.
        String modelName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
        return AndroidApplication.getStringResource(R.string.camera_setup_label, modelName);
    }

    @Override
    protected DeviceActivatedFragment createFragment(ShowDeviceActivatedEvent event) {
        return DeviceActivatedFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        // True, unlike the bottom tab controller, so this screen is placed on the back stack.
        return true;
    }

    /**
     * Declaring the concrete event type here gives EventBus a parameter type to subscribe to; the
     * body only forwards to the base handler.
     */
    @Subscribe
    @Override
    public void onEvent(ShowDeviceActivatedEvent event) {
        super.onEvent(event);
    }
}
