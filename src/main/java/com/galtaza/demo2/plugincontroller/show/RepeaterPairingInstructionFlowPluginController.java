/*
 * Shows RepeaterPairingInstructionFlowFragment for ShowRepeaterPairingInstructionFlowEvent. The
 * event passes to the base controller, and the overrides give it the fragment, the overlay action
 * bar without bottom tab, the preparing-for-setup title, no add action and back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionFlowEvent;
import com.galtaza.demo2.fragments.setup.instruction.RepeaterPairingInstructionFlowFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterPairingInstructionFlowPluginController extends AnimatingFragmentPluginController<ShowRepeaterPairingInstructionFlowEvent, RepeaterPairingInstructionFlowFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Reads only the device type from the event; the non-flow pairing instruction screen also
     * takes a PuDataEntry.
     */
    @Override
    protected RepeaterPairingInstructionFlowFragment createFragment(ShowRepeaterPairingInstructionFlowEvent event) {
        return RepeaterPairingInstructionFlowFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowRepeaterPairingInstructionFlowEvent event) {
        super.onEvent(event);
    }
}
