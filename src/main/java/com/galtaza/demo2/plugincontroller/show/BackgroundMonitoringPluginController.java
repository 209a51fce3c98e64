/*
 * Displays the background monitoring fragment in response to a ShowBackgroundMonitoringEvent. The
 * base AnimatingFragmentPluginController performs the transition. This class only picks an overlay
 * action bar without bottom tabs, a localized title, and a fragment that takes nothing from the
 * event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowBackgroundMonitoringEvent;
import com.galtaza.demo2.fragments.backgroundmonitoring.BackgroundMonitoringFragment;

import org.greenrobot.eventbus.Subscribe;

public class BackgroundMonitoringPluginController
        extends AnimatingFragmentPluginController<ShowBackgroundMonitoringEvent, BackgroundMonitoringFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.background_monitoring_label);
    }

    @Override
    protected BackgroundMonitoringFragment createFragment(ShowBackgroundMonitoringEvent event) {
        return BackgroundMonitoringFragment.newInstance();
    }

    @Override
    @Subscribe
    public void onEvent(ShowBackgroundMonitoringEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Back-stack flag read by the base class, set to true for this screen.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }
}
