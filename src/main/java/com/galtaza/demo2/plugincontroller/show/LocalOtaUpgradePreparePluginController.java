/*
 * Shows the preparing-for-upgrade screen of the local OTA flow when a
 * ShowLocalOtaUpgradePrepareEvent is posted on EventBus. The event's device type is passed to the
 * fragment. The base controller receives the overlay-without-bottom-tab mode, a fixed title, false
 * for add-action and true for back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradePrepareEvent;
import com.galtaza.demo2.fragments.localota.LocalOtaUpgradePrepareFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradePreparePluginController extends AnimatingFragmentPluginController<ShowLocalOtaUpgradePrepareEvent, LocalOtaUpgradePrepareFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.preparing_for_upgrade_label);
    }

    @Override
    protected LocalOtaUpgradePrepareFragment createFragment(ShowLocalOtaUpgradePrepareEvent event) {
        // Device type is read per event, so each post builds a fragment for the device type it
        // names.
        return LocalOtaUpgradePrepareFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowLocalOtaUpgradePrepareEvent event) {
        super.onEvent(event);
    }
}
