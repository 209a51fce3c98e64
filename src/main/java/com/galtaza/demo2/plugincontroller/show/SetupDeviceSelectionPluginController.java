/*
 * Answers a ShowSetupDeviceSelectionEvent with a SetupDeviceSelectionFragment built from the
 * event's device type. It also gives fixed answers to the AnimatingFragmentPluginController hooks:
 * back stack true, add action false, and overlay mode without the bottom tab. createFragment
 * caches the action bar title in a field, and createActionBarTitle reads it back.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupDeviceSelectionEvent;
import com.galtaza.demo2.fragments.setup.detail.SetupDeviceSelectionFragment;

import org.greenrobot.eventbus.Subscribe;

public class SetupDeviceSelectionPluginController extends AnimatingFragmentPluginController<ShowSetupDeviceSelectionEvent, SetupDeviceSelectionFragment> {
    /**
     * Holds null until createFragment first runs. After that it always holds the camera pairing
     * string, because nothing else writes this field.
     */
    private String actionBarTitle;

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Returns the cached field, so this gives null if called before any createFragment.
        return actionBarTitle;
    }

    @Override
    protected SetupDeviceSelectionFragment createFragment(ShowSetupDeviceSelectionEvent event) {
        actionBarTitle = AndroidApplication.getStringResource(R.string.camera_pairing_label);
        return SetupDeviceSelectionFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowSetupDeviceSelectionEvent event) {
        super.onEvent(event);
    }
}
