/*
 * Shows RepeaterLocalOtaUpgradingFragment when ShowRepeaterLocalOtaUpgradingEvent is posted. The
 * base controller receives the event through this class's handler and uses the overrides for the
 * fragment, overlay action bar without bottom tab, firmware-upgrade title, no add action and
 * back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradingEvent;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradingFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterLocalOtaUpgradingPluginController extends AnimatingFragmentPluginController<ShowRepeaterLocalOtaUpgradingEvent, RepeaterLocalOtaUpgradingFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.firmware_upgrade_title);
    }

    /**
     * Creates the fragment from the event's device type only; the done screen, by contrast, takes
     * no arguments.
     */
    @Override
    protected RepeaterLocalOtaUpgradingFragment createFragment(ShowRepeaterLocalOtaUpgradingEvent event) {
        return RepeaterLocalOtaUpgradingFragment.newInstance(event.getDeviceType());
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
    public void onEvent(ShowRepeaterLocalOtaUpgradingEvent event) {
        super.onEvent(event);
    }
}
