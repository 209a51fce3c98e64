/*
 * Opens a back-stack zone screen for a device when a ShowZoneDetectionEvent arrives over EventBus.
 * It builds the fragment from the event's device and shows an overlay action bar without the
 * bottom tab.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowZoneDetectionEvent;
import com.galtaza.demo2.fragments.zonedetection.ZoneDetectionFragment;

import org.greenrobot.eventbus.Subscribe;

public class ZoneDetectionPluginController extends AnimatingFragmentPluginController<ShowZoneDetectionEvent, ZoneDetectionFragment> {
    @Override
    protected ZoneDetectionFragment createFragment(ShowZoneDetectionEvent event) {
        return ZoneDetectionFragment.newInstance(event.getDevice());
    }

    @Override
    @Subscribe
    public void onEvent(ShowZoneDetectionEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Unlike the video controller, the title does not depend on the event: it is always the
        // zone string resource.
        return AndroidApplication.getStringResource(R.string.zone);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
