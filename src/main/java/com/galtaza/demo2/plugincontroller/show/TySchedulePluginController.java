/*
 * Shows the schedule screen for a ShowTyScheduleEvent, passing the event's device id to the
 * fragment under the schedule_label title and the overlay action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyScheduleEvent;
import com.tuya.smart.android.demo.schedule.TyScheduleFragment;

import org.greenrobot.eventbus.Subscribe;

public class TySchedulePluginController extends AnimatingFragmentPluginController<ShowTyScheduleEvent, TyScheduleFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // A fixed title read on each call, so it does not wait for createFragment.
        return AndroidApplication.getStringResource(R.string.schedule_label);
    }

    @Override
    protected TyScheduleFragment createFragment(ShowTyScheduleEvent event) {

        // Only the device id is taken from the event.
        return TyScheduleFragment.newInstance(event.getDeviceId());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyScheduleEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
