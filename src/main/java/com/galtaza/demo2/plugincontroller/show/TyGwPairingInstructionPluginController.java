/*
 * Shows gateway pairing instructions for a ShowTyGwPairingInstructionEvent, passing the device
 * type to the fragment and titling the screen with the pairing_step resource formatted with "1"
 * and "4".
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyGwPairingInstructionEvent;
import com.tuya.smart.android.demo.config.TyGwPairingInstructionFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyGwPairingInstructionPluginController extends AnimatingFragmentPluginController<ShowTyGwPairingInstructionEvent, TyGwPairingInstructionFragment> {

    /**
     * Null until createFragment assigns it, so the title is only available after a fragment has
     * been created.
     */
    private String actionBarTitle;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return actionBarTitle;
    }

    @Override
    protected TyGwPairingInstructionFragment createFragment(ShowTyGwPairingInstructionEvent event) {
        // The numbers are passed as strings through String.valueOf. TyGwDiscoveryPluginController
        // formats the same resource with "2" and "4".
        actionBarTitle = AndroidApplication.getStringResource(R.string.pairing_step, String.valueOf(1), String.valueOf(4));
        return TyGwPairingInstructionFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyGwPairingInstructionEvent event) {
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
