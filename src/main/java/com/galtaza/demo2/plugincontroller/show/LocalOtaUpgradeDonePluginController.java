/*
 * Shows the local OTA upgrade-complete screen when a ShowLocalOtaUpgradeDoneEvent is posted on
 * EventBus. It gives the base controller an argument-free fragment, the overlay-without-bottom-tab
 * mode and a fixed title, and answers true to the back-stack hook.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeDoneEvent;
import com.galtaza.demo2.fragments.localota.LocalOtaUpgradeDoneFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradeDonePluginController extends AnimatingFragmentPluginController<ShowLocalOtaUpgradeDoneEvent, LocalOtaUpgradeDoneFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Shares its title resource with the upgrading controller, so the running upgrade and its
        // completion screen carry the same heading.
        return AndroidApplication.getStringResource(R.string.firmware_upgrade_title);
    }

    @Override
    protected LocalOtaUpgradeDoneFragment createFragment(ShowLocalOtaUpgradeDoneEvent event) {
        // The event is not read, so the fragment receives no device type.
        return LocalOtaUpgradeDoneFragment.newInstance();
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
    public void onEvent(ShowLocalOtaUpgradeDoneEvent event) {
        super.onEvent(event);
    }
}
