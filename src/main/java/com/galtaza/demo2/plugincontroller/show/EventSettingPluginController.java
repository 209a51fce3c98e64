/*
 * Opens an EventSettingFragment with the event's filter-all flag when a ShowEventSettingEvent
 * arrives. It uses the plain overlay mode, whereas most sibling controllers here use the overlay
 * mode without the bottom tab. The title comes from a string resource.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowEventSettingEvent;
import com.galtaza.demo2.fragments.eventsetting.EventSettingFragment;

import org.greenrobot.eventbus.Subscribe;

public class EventSettingPluginController extends AnimatingFragmentPluginController<ShowEventSettingEvent, EventSettingFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.filters_label);
    }

    /**
     * The boolean from the event is the fragment's only input.
     */
    @Override
    protected EventSettingFragment createFragment(ShowEventSettingEvent event) {
        return EventSettingFragment.newInstance(event.isFilterAll());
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
    public void onEvent(ShowEventSettingEvent event) {
        super.onEvent(event);
    }
}
