/*
 * Shows RepeaterSetupFailedFragment for ShowRepeaterSetupErrorDetailEvent. It also counts pairing
 * failures. When the event is flagged as pairing, createFragment raises the stored pair-fail count
 * before building the fragment, so each posted pairing failure adds one. The screen uses the
 * pairing action bar mode and the setup-failed title.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterSetupErrorDetailEvent;
import com.galtaza.demo2.fragments.setup.fail.RepeaterSetupFailedFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterSetupFailedPluginController extends AnimatingFragmentPluginController<ShowRepeaterSetupErrorDetailEvent, RepeaterSetupFailedFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.setup_failed);
    }

    /**
     * Read-then-write of the count: a stored value of 2 becomes 3 when isPairing is true, while a
     * non-pairing failure leaves it at 2. The same pairing flag is then passed to the fragment
     * with the failure info.
     */
    @Override
    protected RepeaterSetupFailedFragment createFragment(ShowRepeaterSetupErrorDetailEvent event) {
        if (event.isPairing()) {
            SetupCameraPreferences preferences = new SetupCameraPreferences();
            preferences.setPairFailCount(preferences.getPairFailCount() + 1);
        }
        return RepeaterSetupFailedFragment.newInstance(event.getFailInfo(), event.isPairing());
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
    public void onEvent(ShowRepeaterSetupErrorDetailEvent event) {
        super.onEvent(event);
    }
}
