/*
 * Opens ConfigureBuFragment for a ShowConfigureBuEvent in pairing action bar mode, passing on the
 * event's device type. The base AnimatingFragmentPluginController runs the display.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowConfigureBuEvent;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureBuFragment;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureBuPluginController
        extends AnimatingFragmentPluginController<ShowConfigureBuEvent, ConfigureBuFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    /**
     * The title is the camera-setup format string filled with the repeater model name, whatever
     * device type the event carries. ConfigureRepeaterPluginController builds the same title.
     */
    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.camera_setup_label,
                AndroidApplication.getStringResource(R.string.repeater_model_name));
    }

    @Override
    protected ConfigureBuFragment createFragment(ShowConfigureBuEvent event) {
        return ConfigureBuFragment.newInstance(event.getDeviceType());
    }

    /**
     * Declared to register the subscriber for this event, and forwards unchanged.
     */
    @Override
    @Subscribe
    public void onEvent(ShowConfigureBuEvent event) {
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
