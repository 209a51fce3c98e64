/*
 * Answers a ShowShareUserEvent with a ShareDeviceFragment for the event's device id. The title is
 * the fixed grant-access string, and the screen is added to the back stack in overlay mode without
 * the bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.dialogs.sharing.ShareDeviceFragment;
import com.galtaza.demo2.events.show.ShowShareUserEvent;

import org.greenrobot.eventbus.Subscribe;

public class ShareUserListPluginController extends AnimatingFragmentPluginController<ShowShareUserEvent, ShareDeviceFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.grant_access_label);
    }

    @Override
    protected ShareDeviceFragment createFragment(ShowShareUserEvent event) {
        // The device id is the only value taken from the event, and it reaches the fragment
        // unchanged.
        return ShareDeviceFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowShareUserEvent event) {
        super.onEvent(event);
    }
}
