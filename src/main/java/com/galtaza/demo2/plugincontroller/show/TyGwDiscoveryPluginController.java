/*
 * Shows gateway discovery for a ShowTyGwDiscoveryEvent, passing the event's device type to the
 * fragment. The action-bar title is the pairing_step string formatted with "2" and "4", and it is
 * computed inside createFragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyGwDiscoveryEvent;
import com.tuya.smart.android.demo.config.TyGwDiscoveryFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyGwDiscoveryPluginController extends AnimatingFragmentPluginController<ShowTyGwDiscoveryEvent, TyGwDiscoveryFragment> {

    /**
     * Assigned in createFragment, although its value never depends on the event, so
     * createActionBarTitle returns null if it is asked before createFragment runs.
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
    protected TyGwDiscoveryFragment createFragment(ShowTyGwDiscoveryEvent event) {

        // Pairs with the "1" and "4" arguments that TyGwPairingInstructionPluginController passes
        // to the same resource.
        actionBarTitle = AndroidApplication.getStringResource(R.string.pairing_step, String.valueOf(2), String.valueOf(4));
        return TyGwDiscoveryFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyGwDiscoveryEvent event) {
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
