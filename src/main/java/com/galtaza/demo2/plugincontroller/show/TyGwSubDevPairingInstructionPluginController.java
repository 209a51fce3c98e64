/*
 * Shows the gateway sub-device pairing instructions for a ShowTyGwSubDevPairingInstructionEvent,
 * passing the event's device id to the fragment and returning a pairing_step title formatted with
 * "1" and "3".
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.tuya.smart.android.demo.config.TyGwSubDevPairingInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyGwSubDevPairingInstructionPluginController extends AnimatingFragmentPluginController<ShowTyGwSubDevPairingInstructionEvent, TyGwSubDevPairingInstructionFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Computed on every call rather than stored, so the title is available before any fragment
        // exists. TyConfigureGwSubDevPluginController formats the same resource with "2" and "3".
        return AndroidApplication.getStringResource(R.string.pairing_step, String.valueOf(1), String.valueOf(3));
    }

    @Override
    protected TyGwSubDevPairingInstructionFragment createFragment(ShowTyGwSubDevPairingInstructionEvent event) {
        // The device id is forwarded unchanged from the event.
        return TyGwSubDevPairingInstructionFragment.newInstance(event.getDevId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyGwSubDevPairingInstructionEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
