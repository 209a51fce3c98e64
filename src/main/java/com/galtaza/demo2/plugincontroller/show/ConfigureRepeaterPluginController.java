/*
 * Displays ConfigureRepeaterFragment when a ShowConfigureRepeaterEvent is posted, in pairing
 * action bar mode, and passes the event's device type to the fragment.
 * AnimatingFragmentPluginController does the rest.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowConfigureRepeaterEvent;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureRepeaterFragment;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureRepeaterPluginController
        extends AnimatingFragmentPluginController<ShowConfigureRepeaterEvent, ConfigureRepeaterFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    /**
     * The title is always the camera-setup string formatted with the repeater model name,
     * regardless of the event.
     */
    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.camera_setup_label,
                AndroidApplication.getStringResource(R.string.repeater_model_name));
    }

    @Override
    protected ConfigureRepeaterFragment createFragment(ShowConfigureRepeaterEvent event) {
        return ConfigureRepeaterFragment.newInstance(event.getDeviceType());
    }

    @Override
    @Subscribe
    public void onEvent(ShowConfigureRepeaterEvent event) {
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
