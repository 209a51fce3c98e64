/*
 * Opens the schedule editor for a device when a ShowTyEditScheduleEvent arrives. It picks an edit
 * title when the event carries an existing timer and an add title when it carries none, then
 * passes the device id and that timer to the fragment.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyEditScheduleEvent;
import com.tuya.smart.android.demo.schedule.TyEditScheduleFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyEditSchedulePluginController extends AnimatingFragmentPluginController<ShowTyEditScheduleEvent, TyEditScheduleFragment> {

    /**
     * Holds the title chosen in createFragment; it is null before the first event and afterwards
     * reflects only the latest event.
     */
    private String actionBarTitle;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return  actionBarTitle;
    }

    @Override
    protected TyEditScheduleFragment createFragment(ShowTyEditScheduleEvent event) {

        // A non-null timer selects edit_schedule. A null timer falls to the add_schedule branch,
        // and that same null is still handed to newInstance.
        if (event.getTimer() != null) {
            actionBarTitle = AndroidApplication.getStringResource(R.string.edit_schedule);
        } else {
            actionBarTitle = AndroidApplication.getStringResource(R.string.add_schedule);
        }

        return TyEditScheduleFragment.newInstance(event.getDeviceId(), event.getTimer());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyEditScheduleEvent event) {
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
