/*
 * Shows the PuMode instruction flow when a ShowPuModeInstructionFlowEvent is posted on EventBus.
 * The event's device type is passed to the fragment. The base controller gets the
 * overlay-without-bottom-tab mode, the same title resource as the pairing instruction controller,
 * false for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowPuModeInstructionFlowEvent;
import com.galtaza.demo2.fragments.setup.instruction.PuModeInstructionFlowFragment;

import org.greenrobot.eventbus.Subscribe;

public class PuModeInstructionFlowPluginController extends AnimatingFragmentPluginController<ShowPuModeInstructionFlowEvent, PuModeInstructionFlowFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    @Override
    protected PuModeInstructionFlowFragment createFragment(ShowPuModeInstructionFlowEvent event) {
        // The device type is read per event, so each post builds an instruction flow for the
        // device type it carries.
        return PuModeInstructionFlowFragment.newInstance(event.getDeviceType());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowPuModeInstructionFlowEvent event) {
        super.onEvent(event);
    }
}
