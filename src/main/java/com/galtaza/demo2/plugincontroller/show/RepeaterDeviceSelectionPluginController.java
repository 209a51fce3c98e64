/*
 * Shows RepeaterDeviceSelectionFragment in answer to ShowRepeaterDeviceSelectionEvent. The base
 * controller gets the event through this class's EventBus handler and uses the overrides for the
 * fragment, overlay action bar without bottom tab, preparing-for-setup title, no add action and
 * back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterDeviceSelectionEvent;
import com.galtaza.demo2.fragments.setup.detail.RepeaterDeviceSelectionFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterDeviceSelectionPluginController extends AnimatingFragmentPluginController<ShowRepeaterDeviceSelectionEvent, RepeaterDeviceSelectionFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_setup_label);
    }

    /**
     * Only the event's device type reaches the fragment; no other event data is read here.
     */
    @Override
    protected RepeaterDeviceSelectionFragment createFragment(ShowRepeaterDeviceSelectionEvent event) {
        return RepeaterDeviceSelectionFragment.newInstance(event.getDeviceType());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Subscribe
    @Override
    public void onEvent(ShowRepeaterDeviceSelectionEvent event) {
        super.onEvent(event);
    }
}
