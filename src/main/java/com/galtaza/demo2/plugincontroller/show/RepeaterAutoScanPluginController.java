/*
 * Shows RepeaterAutoScanFragment for a posted ShowRepeaterAutoScanEvent. The handler passes the
 * event to the base controller, and the overrides return the fragment, the overlay action bar
 * without bottom tab, the preparing-for-setup title, no add action and back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterAutoScanEvent;
import com.galtaza.demo2.fragments.setup.instruction.RepeaterAutoScanFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterAutoScanPluginController extends AnimatingFragmentPluginController<ShowRepeaterAutoScanEvent, RepeaterAutoScanFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Builds the fragment from the event's device type and PuDataEntry, the same pair the PU-mode
     * instruction screen takes.
     */
    @Override
    protected RepeaterAutoScanFragment createFragment(ShowRepeaterAutoScanEvent event) {
        return RepeaterAutoScanFragment.newInstance(event.getDeviceType(), event.getPuDataEntry());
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
    public void onEvent(ShowRepeaterAutoScanEvent event) {
        super.onEvent(event);
    }
}
