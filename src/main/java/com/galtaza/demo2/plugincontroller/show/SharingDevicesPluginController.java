/*
 * Answers a ShowSharingDevicesEvent with a SharingCameraListFragment that needs no data from the
 * event. It uses the dashboard string as the title and adds the screen to the back stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSharingDevicesEvent;
import com.galtaza.demo2.fragments.sharing.SharingCameraListFragment;

import org.greenrobot.eventbus.Subscribe;

public class SharingDevicesPluginController extends AnimatingFragmentPluginController<ShowSharingDevicesEvent, SharingCameraListFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        // Uses plain OVERLAY_MODE, not the variant without the bottom tab that the other
        // controllers here return.
        return ActionBarMode.OVERLAY_MODE;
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
        // Looked up on each call, so no state is kept between events.
        return AndroidApplication.getStringResource(R.string.dashboard_label);
    }

    @Override
    protected SharingCameraListFragment createFragment(ShowSharingDevicesEvent event) {
        return SharingCameraListFragment.newInstance();
    }

    @Subscribe
    @Override
    public void onEvent(ShowSharingDevicesEvent event) {
        super.onEvent(event);
    }
}
