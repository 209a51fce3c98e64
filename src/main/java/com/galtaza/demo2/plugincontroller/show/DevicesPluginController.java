/*
 * Shows the DevicesFragment in home action bar mode when a ShowDevicesEvent arrives, titled with
 * the same dashboard label resource the dashboard controller uses. It returns false for back stack
 * membership, unlike the detail screens that return true.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowDevicesEvent;
import com.galtaza.demo2.fragments.homedevice.DevicesFragment;

import org.greenrobot.eventbus.Subscribe;

public class DevicesPluginController extends AnimatingFragmentPluginController<ShowDevicesEvent, DevicesFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.dashboard_label);
    }

    /**
     * The fragment needs no data from the event, so a new instance is built regardless of the
     * event's contents.
     */
    @Override
    protected DevicesFragment createFragment(ShowDevicesEvent event) {
        return DevicesFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }

    @Override
    @Subscribe
    public void onEvent(ShowDevicesEvent event) {
        super.onEvent(event);
    }
}
