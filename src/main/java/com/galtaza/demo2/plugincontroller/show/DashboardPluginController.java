/*
 * Maps a ShowDashboardEvent to a DashboardFragment built for the event's device. The other hooks
 * give the base animating controller a fixed overlay action bar mode, a title from string
 * resources, and true for back stack membership.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDashboardEvent;
import com.galtaza.demo2.fragments.dashboard.DashboardFragment;

import org.greenrobot.eventbus.Subscribe;

public class DashboardPluginController extends AnimatingFragmentPluginController<ShowDashboardEvent, DashboardFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.dashboard_label);
    }

    @Override
    protected DashboardFragment createFragment(ShowDashboardEvent event) {
        return DashboardFragment.newInstance(event.getDevice());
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
    public void onEvent(ShowDashboardEvent event) {
        super.onEvent(event);
    }
}
