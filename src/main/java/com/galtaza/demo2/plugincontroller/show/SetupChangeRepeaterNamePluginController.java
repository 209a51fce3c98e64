/*
 * Shows SetupChangeRepeaterNameFragment for ShowSetupChangeRepeaterNameEvent, using the pairing
 * action bar mode. Unlike the device-name controller, its title does not depend on the event. Both
 * string resources are looked up each time the title is requested, and the event's device type
 * goes only into the fragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupChangeRepeaterNameEvent;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeRepeaterNameFragment;

import org.greenrobot.eventbus.Subscribe;

public class SetupChangeRepeaterNamePluginController extends AnimatingFragmentPluginController<ShowSetupChangeRepeaterNameEvent, SetupChangeRepeaterNameFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    /**
     * Formats camera_setup_label with the repeater_model_name string, so the title has the same
     * shape as the device-name screen's but a fixed model name.
     */
    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.camera_setup_label, AndroidApplication.getStringResource(R.string.repeater_model_name));
    }

    /**
     * Builds the fragment from the event's device type.
     */
    @Override
    protected SetupChangeRepeaterNameFragment createFragment(ShowSetupChangeRepeaterNameEvent event) {
        return SetupChangeRepeaterNameFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowSetupChangeRepeaterNameEvent event) {
        super.onEvent(event);
    }
}
