/*
 * Shows the offline dashboard fragment on a ShowDashboardOfflineEvent, in home action bar mode
 * with the dashboard title. It goes through AnimatingOfflineFragmentPluginController, a different
 * base class from the one the other screen controllers here use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDashboardOfflineEvent;
import com.galtaza.demo2.fragments.homedevice.DashboardOfflineFragment;

import org.greenrobot.eventbus.Subscribe;

public class DashboardOfflinePluginController
        extends AnimatingOfflineFragmentPluginController<ShowDashboardOfflineEvent, DashboardOfflineFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.dashboard_label);
    }

    @Override
    protected DashboardOfflineFragment createFragment(ShowDashboardOfflineEvent event) {
        return DashboardOfflineFragment.newInstance();
    }

    @Override
    @Subscribe
    public void onEvent(ShowDashboardOfflineEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Unlike the other screens, this one returns false, so no back-stack entry is requested.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }
}
