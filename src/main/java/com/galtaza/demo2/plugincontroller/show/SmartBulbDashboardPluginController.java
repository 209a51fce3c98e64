/*
 * Shows the smart bulb dashboard fragment when a ShowSmartBulbDashboardEvent is posted, titling
 * the screen with the device's name. The event's bean supplies both the title and the device id
 * the fragment is built with.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSmartBulbDashboardEvent;
import com.tuya.smart.android.demo.dashboard.SmartBulbDashboardFragment;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.Subscribe;

public class SmartBulbDashboardPluginController extends AnimatingFragmentPluginController<ShowSmartBulbDashboardEvent, SmartBulbDashboardFragment> {

    /**
     * Holds the last bean name from createFragment; it is null before any fragment is created.
     */
    private String title;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected SmartBulbDashboardFragment createFragment(ShowSmartBulbDashboardEvent event) {
        DeviceBean bean = event.getDevBean();
        // Captured here because createActionBarTitle takes no event to read the name from.
        title = bean.getName();
        return SmartBulbDashboardFragment.newInstance(bean.getDevId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowSmartBulbDashboardEvent event) {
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
