/*
 * Shows the pairing instruction screen for a ShowTyPairingInstructionEvent, forwarding the event's
 * device type to the fragment under the preparing_for_setup_label title and the overlay action-bar
 * mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyPairingInstructionEvent;
import com.tuya.smart.android.demo.config.TyPairingInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyPairingInstructionPluginController extends AnimatingFragmentPluginController<ShowTyPairingInstructionEvent, TyPairingInstructionFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // A fixed title read from resources on each call, independent of the event, so no field or
        // createFragment call is needed first.
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    @Override
    protected TyPairingInstructionFragment createFragment(ShowTyPairingInstructionEvent event) {
        return TyPairingInstructionFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyPairingInstructionEvent event) {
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
