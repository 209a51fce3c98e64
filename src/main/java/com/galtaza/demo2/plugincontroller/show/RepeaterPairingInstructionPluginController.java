/*
 * Shows RepeaterPairingInstructionFragment when ShowRepeaterPairingInstructionEvent is posted. Its
 * handler forwards the event to the base controller, which uses these overrides for the fragment,
 * overlay action bar without bottom tab, preparing-for-setup title, no add action and back-stack
 * use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionEvent;
import com.galtaza.demo2.fragments.setup.instruction.RepeaterPairingInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterPairingInstructionPluginController extends AnimatingFragmentPluginController<ShowRepeaterPairingInstructionEvent, RepeaterPairingInstructionFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Passes both the device type and the PuDataEntry from the event, unlike the flow variant,
     * which passes the device type alone.
     */
    @Override
    protected RepeaterPairingInstructionFragment createFragment(ShowRepeaterPairingInstructionEvent event) {
        return RepeaterPairingInstructionFragment.newInstance(event.getDeviceType(), event.getPuDataEntry());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    /**
     * Declares the EventBus subscription for this exact event type, since EventBus matches on the
     * annotated method's parameter, and hands the event to the base class.
     */
    @Subscribe
    @Override
    public void onEvent(ShowRepeaterPairingInstructionEvent event) {
        super.onEvent(event);
    }
}
