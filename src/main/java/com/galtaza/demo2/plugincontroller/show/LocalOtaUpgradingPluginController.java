/*
 * Shows the running local OTA upgrade screen when a ShowLocalOtaUpgradingEvent is posted on
 * EventBus. It forwards the event's device type to the fragment and gives the base controller the
 * overlay-without-bottom-tab mode, a fixed title, false for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradingEvent;
import com.galtaza.demo2.fragments.fwupgrade.LocalOtaUpgradingFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradingPluginController extends AnimatingFragmentPluginController<ShowLocalOtaUpgradingEvent, LocalOtaUpgradingFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Same title resource as the upgrade-done controller, so the heading stays unchanged when
        // the flow moves to completion.
        return AndroidApplication.getStringResource(R.string.firmware_upgrade_title);
    }

    @Override
    protected LocalOtaUpgradingFragment createFragment(ShowLocalOtaUpgradingEvent event) {
        // The device type comes from the event at creation time, so the fragment is bound to the
        // device type of that post.
        return LocalOtaUpgradingFragment.newInstance(event.getDeviceType());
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
    @Subscribe
    public void onEvent(ShowLocalOtaUpgradingEvent event) {
        super.onEvent(event);
    }
}
