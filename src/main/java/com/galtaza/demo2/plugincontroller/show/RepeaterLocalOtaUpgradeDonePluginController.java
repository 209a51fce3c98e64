/*
 * Shows RepeaterLocalOtaUpgradeDoneFragment when ShowRepeaterLocalOtaUpgradeDoneEvent is posted.
 * The event is forwarded to the base controller, which takes the fragment, overlay action bar
 * without bottom tab, firmware-upgrade title and back-stack setting from the overrides below.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradeDoneEvent;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradeDoneFragment;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterLocalOtaUpgradeDonePluginController extends AnimatingFragmentPluginController<ShowRepeaterLocalOtaUpgradeDoneEvent, RepeaterLocalOtaUpgradeDoneFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.firmware_upgrade_title);
    }

    /**
     * The fragment takes no arguments, so nothing from the event is read; the event only triggers
     * the screen.
     */
    @Override
    protected RepeaterLocalOtaUpgradeDoneFragment createFragment(ShowRepeaterLocalOtaUpgradeDoneEvent event) {
        return RepeaterLocalOtaUpgradeDoneFragment.newInstance();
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
    public void onEvent(ShowRepeaterLocalOtaUpgradeDoneEvent event) {
        super.onEvent(event);
    }
}
