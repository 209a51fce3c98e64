/*
 * Shows RepeaterLocalOtaUpgradeFailedFragment for ShowRepeaterLocalOtaUpgradeFailedEvent. Unlike
 * the upgrading and done screens, it uses the pairing action bar mode and the
 * firmware-upgrade-failed title; the fragment, no add action and back-stack use come from the
 * remaining overrides.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradeFailedFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterLocalOtaUpgradeFailedPluginController extends AnimatingFragmentPluginController<ShowRepeaterLocalOtaUpgradeFailedEvent, RepeaterLocalOtaUpgradeFailedFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.PAIRING_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.fw_upgrade_failed_title);
    }

    /**
     * Hands the event's failure info to the fragment, giving a new fragment per posted failure.
     */
    @Override
    protected RepeaterLocalOtaUpgradeFailedFragment createFragment(ShowRepeaterLocalOtaUpgradeFailedEvent event) {
        return RepeaterLocalOtaUpgradeFailedFragment.newInstance(event.getFailInfo());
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
    public void onEvent(ShowRepeaterLocalOtaUpgradeFailedEvent event) {
        super.onEvent(event);
    }
}
