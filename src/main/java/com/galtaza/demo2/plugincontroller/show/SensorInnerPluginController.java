/*
 * Shows the sensor detail fragment for a ShowSensorInnerEvent, building it from the event's type
 * and using the event's name as the action bar title. createFragment caches the title in a field
 * and createActionBarTitle reads it back, so the title reflects the most recent event.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowSensorInnerEvent;
import com.galtaza.demo2.fragments.sensorinner.SensorInnerFragment;

import org.greenrobot.eventbus.Subscribe;

public class SensorInnerPluginController extends AnimatingFragmentPluginController<ShowSensorInnerEvent, SensorInnerFragment> {
    private String title;

    @Override
    @Subscribe
    public void onEvent(ShowSensorInnerEvent event) {
        super.onEvent(event);
    }

    @Override
    protected String createActionBarTitle() {
        // Null until createFragment has run for some event.
        return title;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_MODE;
    }

    @Override
    protected SensorInnerFragment createFragment(ShowSensorInnerEvent event) {
        title = event.getName();
        return SensorInnerFragment.newInstance(event.getType());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
