/*
 * Shows the gateway selection screen for a ShowTyGwSelectionEvent, forwarding the event's device
 * type to the fragment under the camera_pairing_label title and the overlay action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyGwSelectionEvent;
import com.galtaza.demo2.fragments.setup.detail.TyGwSelectionFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyGwSelectionPluginController extends AnimatingFragmentPluginController<ShowTyGwSelectionEvent, TyGwSelectionFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Unlike the gateway pairing controllers, which use formatted pairing_step titles, this
        // title is a fixed resource that takes no arguments.
        return AndroidApplication.getStringResource(R.string.camera_pairing_label);
    }

    @Override
    protected TyGwSelectionFragment createFragment(ShowTyGwSelectionEvent event) {
        return TyGwSelectionFragment.newInstance(event.getDeviceType());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyGwSelectionEvent event) {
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
