/*
 * Answers a ShowSetupDoneEvent with a SetupDoneFragment for the device type the event carries,
 * added to the back stack in overlay mode without the bottom tab. createFragment formats a camera
 * setup title from the event's model name and stores it in a field. createActionBarTitle builds
 * its own title from the device type in SetupCameraPreferences, so the shown title follows the
 * preferences, not the event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupDoneEvent;
import com.galtaza.demo2.fragments.setup.finish.SetupDoneFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class SetupDonePluginController extends AnimatingFragmentPluginController<ShowSetupDoneEvent, SetupDoneFragment> {
    String actionBarTitle = "";

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected String createActionBarTitle() {
        // A new SetupCameraPreferences is made on every call, so the title reflects whatever
        // device type it reports at that moment.
        SetupCameraPreferences preference = new SetupCameraPreferences();

        String modelName = SetupUtils.getSetupModelName(preference.getDeviceType());
        // camera_setup_label gets the model name as its format argument.
        return AndroidApplication.getStringResource(R.string.camera_setup_label, modelName);
    }

    @Override
    protected SetupDoneFragment createFragment(ShowSetupDoneEvent event) {
        // This title is built from the event's device type, while createActionBarTitle uses the
        // stored one.
        String modelName = SetupUtils.getSetupModelName(event.getDeviceType());
        actionBarTitle = AndroidApplication.getStringResource(R.string.camera_setup_label, modelName);

        return SetupDoneFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowSetupDoneEvent event) {
        super.onEvent(event);
    }
}
