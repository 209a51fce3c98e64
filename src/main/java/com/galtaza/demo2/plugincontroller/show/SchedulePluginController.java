/*
 * Shows ScheduleFragment when ShowScheduleEvent is posted. The event reaches the base controller
 * through this class's handler; the overrides give the fragment, overlay action bar without bottom
 * tab, schedule title, no add action and back-stack use.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowScheduleEvent;
import com.galtaza.demo2.fragments.scheduleap.ScheduleFragment;

import org.greenrobot.eventbus.Subscribe;

public class SchedulePluginController extends AnimatingFragmentPluginController<ShowScheduleEvent, ScheduleFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.schedule_label);
    }

    /**
     * Passes three event values to the fragment: the device, getEncode and getMIdMode, in that
     * order, which must match the factory's parameters.
     */
    @Override
    protected ScheduleFragment createFragment(ShowScheduleEvent event) {
        return ScheduleFragment.newInstance(event.getDevice(), event.getEncode(), event.getMIdMode());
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
    public void onEvent(ShowScheduleEvent event) {
        super.onEvent(event);
    }
}
