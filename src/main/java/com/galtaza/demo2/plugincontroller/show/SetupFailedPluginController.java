/*
 * Answers a ShowSetupErrorDetailEvent with a SetupFailedFragment, passing on the event's fail info
 * and pairing flag, on the back stack in pairing action bar mode. Before it builds the fragment,
 * createFragment caches a camera setup title made from the device type in SetupCameraPreferences.
 * For pairing failures it also raises the stored pair-fail count. createActionBarTitle returns the
 * cached title, which stays empty until createFragment runs.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.fragments.setup.fail.SetupFailedFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class SetupFailedPluginController extends AnimatingFragmentPluginController<ShowSetupErrorDetailEvent, SetupFailedFragment> {
    String actionBarTitle = "";

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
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
        return actionBarTitle;
    }

    @Override
    protected SetupFailedFragment createFragment(ShowSetupErrorDetailEvent event) {
        // One preferences object serves both the title lookup and the counter update below.
        SetupCameraPreferences preference = new SetupCameraPreferences();

        String modelName = SetupUtils.getSetupModelName(preference.getDeviceType());
        actionBarTitle = AndroidApplication.getStringResource(R.string.camera_setup_label, modelName);

        if (event.isPairing()) {
            // This reads, adds one, and writes back: a stored count of 2 becomes 3. Non-pairing
            // errors leave the count alone. Every createFragment call with a pairing event adds
            // one.
            preference.setPairFailCount(preference.getPairFailCount() + 1);
        }

        return SetupFailedFragment.newInstance(event.getFailInfo(), event.isPairing());
    }

    @Subscribe
    @Override
    public void onEvent(ShowSetupErrorDetailEvent event) {
        super.onEvent(event);
    }
}
