/*
 * Shows the pairing instructions when a ShowPairingInstructionEvent is posted on EventBus. The
 * event's device type goes into the fragment. The base controller gets the
 * overlay-without-bottom-tab mode, a fixed title, false for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowPairingInstructionEvent;
import com.galtaza.demo2.fragments.setup.instruction.PairingInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class PairingInstructionPluginController extends AnimatingFragmentPluginController<ShowPairingInstructionEvent, PairingInstructionFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Uses the same title resource as the PuModeInstructionFlow controller, so both setup
        // instruction screens share one heading.
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    @Override
    protected PairingInstructionFragment createFragment(ShowPairingInstructionEvent event) {
        // A new fragment is built for every event, bound to that event's device type.
        return PairingInstructionFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowPairingInstructionEvent event) {
        super.onEvent(event);
    }
}
