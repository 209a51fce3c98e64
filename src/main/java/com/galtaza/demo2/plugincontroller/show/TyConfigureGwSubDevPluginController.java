/*
 * Shows the gateway sub-device configuration screen when a ShowTyConfigureGwSubDevEvent arrives,
 * passing the event's device id to the fragment and giving the animating base controller a fixed
 * overlay action-bar mode and a pairing_step title.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyConfigureGwSubDevEvent;
import com.tuya.smart.android.demo.config.TyConfigureGwSubDevFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureGwSubDevPluginController extends AnimatingFragmentPluginController<ShowTyConfigureGwSubDevEvent, TyConfigureGwSubDevFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // The pairing_step resource is formatted with "2" and "3" here, while
        // TyGwSubDevPairingInstructionPluginController formats the same resource with "1" and "3".
        return AndroidApplication.getStringResource(R.string.pairing_step, String.valueOf(2), String.valueOf(3));
    }

    @Override
    protected TyConfigureGwSubDevFragment createFragment(ShowTyConfigureGwSubDevEvent event) {
        return TyConfigureGwSubDevFragment.newInstance(event.getDevId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyConfigureGwSubDevEvent event) {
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
