/*
 * Shows the grant-access screen for one device when a ShowGrantAccessEvent is posted on EventBus.
 * The base controller gets a fragment built from the event's device id, the
 * overlay-without-bottom-tab mode and a fixed title. This screen answers true to the back-stack
 * hook, unlike the gallery browser controller.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.sharing.GrantAccessFragment;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;

import org.greenrobot.eventbus.Subscribe;

public class GrantAccessPluginController extends AnimatingFragmentPluginController<ShowGrantAccessEvent, GrantAccessFragment> {

    @Override
    protected GrantAccessFragment createFragment(ShowGrantAccessEvent event) {
        // The device id is read when the fragment is created, so each event yields a fragment
        // bound to that event's device.
        return GrantAccessFragment.newInstance(event.getDeviceId());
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
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.grant_access_label);
    }

    @Override
    @Subscribe
    public void onEvent(ShowGrantAccessEvent event) {
        super.onEvent(event);
    }
}
