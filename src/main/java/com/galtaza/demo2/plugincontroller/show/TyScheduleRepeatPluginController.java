/*
 * Shows the repeat selection for a schedule when a ShowTyScheduleRepeatEvent arrives, passing the
 * device id and the event's loops value to the fragment under the repeat title and the overlay
 * action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyScheduleRepeatEvent;
import com.tuya.smart.android.demo.schedule.TyScheduleRepeatFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyScheduleRepeatPluginController extends AnimatingFragmentPluginController<ShowTyScheduleRepeatEvent, TyScheduleRepeatFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.repeat);
    }

    @Override
    protected TyScheduleRepeatFragment createFragment(ShowTyScheduleRepeatEvent event) {

        // The device id and the loops value are forwarded unchanged, in that order.
        return TyScheduleRepeatFragment.newInstance(event.getDeviceId(), event.getLoops());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyScheduleRepeatEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    /**
     * Among these controllers only this one returns true here; every other one returns false.
     */
    @Override
    protected boolean doAddAction() {
        return true;
    }
}
