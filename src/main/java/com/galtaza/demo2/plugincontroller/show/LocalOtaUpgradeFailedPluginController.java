/*
 * Shows the local OTA upgrade-failed screen when a ShowLocalOtaUpgradeFailedEvent is posted on
 * EventBus. The failure info carried by the event is handed to the new fragment. The base
 * controller gets the pairing action bar mode, a fixed title, false for add-action and true for
 * back-stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.fragments.localota.LocalOtaUpgradeFailedFragment;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradeFailedPluginController extends AnimatingFragmentPluginController<ShowLocalOtaUpgradeFailedEvent, LocalOtaUpgradeFailedFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.fw_upgrade_failed_title);
    }

    @Override
    protected LocalOtaUpgradeFailedFragment createFragment(ShowLocalOtaUpgradeFailedEvent event) {
        // The failure info flows straight from the event into the fragment factory, so whoever
        // posts the event decides what this screen reports.
        return LocalOtaUpgradeFailedFragment.newInstance(event.getFailInfo());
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
    public void onEvent(ShowLocalOtaUpgradeFailedEvent event) {
        super.onEvent(event);
    }
}
