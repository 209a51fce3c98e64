/*
 * Shows the gateway dashboard fragment when a ShowGwDashboardEvent is posted on EventBus. The
 * fragment receives only the device id of the event's bean, so the event must carry a non-null
 * bean. It uses an overlay action bar without the bottom tab and adds the fragment to the back
 * stack.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowGwDashboardEvent;
import com.tuya.smart.android.demo.dashboard.GwDashboardFragment;

import org.greenrobot.eventbus.Subscribe;

public class GwDashboardPluginController extends AnimatingFragmentPluginController<ShowGwDashboardEvent, GwDashboardFragment> {

    private String title;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected GwDashboardFragment createFragment(ShowGwDashboardEvent event) {
        return GwDashboardFragment.newInstance(event.getDevBean().getDevId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowGwDashboardEvent event) {
        super.onEvent(event);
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
    protected String createActionBarTitle() {
        return title;
    }
}
