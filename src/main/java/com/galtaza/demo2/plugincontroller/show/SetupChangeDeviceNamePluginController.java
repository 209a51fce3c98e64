/*
 * Shows SetupChangeDeviceNameFragment for ShowSetupChangeDeviceNameEvent, using the pairing action
 * bar mode. The title depends on the event's device type, so createFragment computes it and stores
 * it in a field that createActionBarTitle later returns. This shared field makes the order matter:
 * the title is correct only after createFragment has run for the current event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupChangeDeviceNameEvent;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeDeviceNameFragment;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class SetupChangeDeviceNamePluginController extends AnimatingFragmentPluginController<ShowSetupChangeDeviceNameEvent, SetupChangeDeviceNameFragment> {

    /**
     * Holds the most recent event's title; it stays empty until the first createFragment call.
     */
    String actionBarTitle = "";

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    /**
     * Returns the stored title instead of computing it, since the device type is only available
     * from the event.
     */
    @Override
    protected String createActionBarTitle() {
        return actionBarTitle;
    }

    /**
     * Formats camera_setup_label with the model name SetupUtils gives for the event's device type,
     * then builds the fragment from that same device type.
     */
    @Override
    protected SetupChangeDeviceNameFragment createFragment(ShowSetupChangeDeviceNameEvent event) {
        actionBarTitle = AndroidApplication.getStringResource(R.string.camera_setup_label, SetupUtils.getSetupModelName(event.getDeviceType()));
        return SetupChangeDeviceNameFragment.newInstance(event.getDeviceType());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Subscribe
    @Override
    public void onEvent(ShowSetupChangeDeviceNameEvent event) {
        super.onEvent(event);
    }
}
